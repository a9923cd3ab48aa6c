/*
 * Tests PlayRing reached the way a user reaches it: openSecondRow starts MainActivity, taps its
 * second row and builds the player from the very intent that tap sent. It keeps the controller so
 * a test can later pause, stop and destroy the player. The @Before step registers the r2 raw
 * resource with the media shadow, so preparing, playing and seeking have a 2000 ms tone to work
 * on. The remaining tests press the use-ring dialog's items and check where the tone URI ends up,
 * steering the write-settings app-op and the contacts permission to reach each branch.
 */
package vellelio.dev.ringtones;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayRingTest {
    private Application app;
    private ActivityController<PlayRing> controller;

    /** Host setup: Robolectric's MediaPlayer plays only media it is told of, here r2 for 2 s. */
    @Before
    public void registerTone() {
        app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("r2", "raw", app.getPackageName());
        // The key must equal the data source PlayRing sets, built from the package name and the
        // numeric resource id; in MediaInfo(2000, 0) the first value is the duration in
        // milliseconds and the second a zero preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
    }

    /** Taps the second row of the main screen and opens the player it asks for. */
    private PlayRing openSecondRow() {
        MainActivity main = MainActivityTest.start();
        RecyclerView list = main.findViewById(R.id.list);
        // Row 1 is the r2 tone; the click only records a started intent, so the player is then
        // built from that intent by hand.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PlayRing.class.getName(), intent.getComponent().getClassName());
        // setup takes the player through create, start, resume and visible, and the idle after it
        // lets work posted during those steps run.
        controller = Robolectric.buildActivity(PlayRing.class, intent).setup();
        PlayRing player = controller.get();
        shadowOf(getMainLooper()).idle();
        return player;
    }

    private static void useRing(PlayRing player, int item) {
        player.findViewById(R.id.useRing).performClick();
        // item is a view id inside the choice dialog that the useRing button opens.
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Sets the write-settings app-op for this app's uid and package, which decides whether the
     * player may change system tones directly.
     */
    private void allowWriteSettings(int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), mode);
    }

    private static String toneUri(PlayRing player) {
        return "android.resource://vellelio.dev.ringtones/" + player.id;
    }

    @Test
    public void rowOpensThePlayerWithNameLengthAndBanner() {
        PlayRing player = openSecondRow();
        assertEquals("r2", player.enName);
        assertEquals(app.getResources().getIdentifier("r2", "raw", app.getPackageName()), player.id);
        assertEquals("لا اله الا الله", ((TextView) player.findViewById(R.id.ringName)).getText().toString());
        // The 2000 ms duration is shown as hours, minutes and seconds, 00:00:02, before anything
        // plays.
        assertEquals("00:00:02", ((TextView) player.findViewById(R.id.length)).getText().toString());
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(((LinearLayout) player.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void playPauseSeekAndBack() {
        PlayRing player = openSecondRow();
        ImageButton button = player.findViewById(R.id.playPuaseButton);
        // Each click toggles: the first starts playback and swaps the icon to pause, the second
        // pauses and restores the play icon.
        button.performClick();
        assertTrue(player.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        button.performClick();
        assertFalse(player.mediaPlayer.isPlaying());
        assertEquals(R.mipmap.play, shadowOf(button.getDrawable()).getCreatedFromResId());

        SeekBar seekBar = player.findViewById(R.id.seekBar);
        assertEquals(2000, seekBar.getMax());
        // fromUser true acts as a user drag to 1500 of the 2000 maximum, which should move the
        // player there.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 1500, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(1500, player.mediaPlayer.getCurrentPosition());
        // After a second's idle the label has refreshed from the paused position: 1500 ms shows as
        // 00:00:01, so partial seconds are dropped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.progress)).getText().toString());

        // Playing again before back shows that back stops playback as well as finishing the
        // screen.
        button.performClick();
        player.onBackPressed();
        assertFalse(player.mediaPlayer.isPlaying());
        assertTrue(player.isFinishing());

        // Destroyed: the player is released and the position label is no longer refreshed.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player.mediaPlayer).getState());
        TextView progress = player.findViewById(R.id.progress);
        progress.setText("");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", progress.getText().toString());
    }

    @Test
    public void ringtoneAndAlarmAreSetWithWriteSettings() {
        // Allowed up front, so each item sets the system tone directly with no settings screen.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        PlayRing player = openSecondRow();
        useRing(player, R.id.defaultring);
        assertEquals(toneUri(player), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE).toString());
        assertEquals("تم تعيين النغمة بنجاح", ShadowToast.getTextOfLatestToast());
        // Choosing the phone ringtone leaves the alarm unset; each item writes only its own type.
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));
        useRing(player, R.id.alarm);
        assertEquals(toneUri(player), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM).toString());
    }

    @Test
    public void withoutWriteSettingsTheSettingsScreenDecides() {
        // Errored counts as not allowed, so choosing alarm must send the user to the
        // write-settings screen for this package instead.
        allowWriteSettings(AppOpsManager.MODE_ERRORED);
        PlayRing player = openSecondRow();
        useRing(player, R.id.alarm);
        ShadowActivity.IntentForResult asked = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.intent.getAction());
        assertEquals("package:vellelio.dev.ringtones", asked.intent.getDataString());
        // In a new task the screen would report back at once, before the user decides.
        assertEquals(0, asked.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

        // Refused on the settings screen: nothing is set.
        shadowOf(player).receiveResult(asked.intent, PlayRing.RESULT_CANCELED, null);
        assertEquals("لا يمكن تعيين نغمة الهاتف بدون منح الصلاحيات", ShadowToast.getTextOfLatestToast());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM));

        // Granted there: the alarm asked for is set, and the phone ringtone stays as it was.
        useRing(player, R.id.alarm);
        asked = shadowOf(player).getNextStartedActivityForResult();
        // The op is allowed before the reply, yet the reply is still canceled. The player must
        // therefore re-check the permission rather than trust the result code, and it must
        // remember which item was asked for across the round trip.
        allowWriteSettings(AppOpsManager.MODE_ALLOWED);
        shadowOf(player).receiveResult(asked.intent, PlayRing.RESULT_CANCELED, null);
        assertEquals(toneUri(player), RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_ALARM).toString());
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
    }

    @Test
    public void contactAsksForPermissionThenSetsThePickedContactsRingtone() {
        PlayRing player = openSecondRow();
        useRing(player, R.id.contact);
        // Without WRITE_CONTACTS the item only requests that one permission; Robolectric records
        // the request as an ACTION_REQUEST_PERMISSIONS start, and no contact picker follows it.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_CONTACTS},
                shadowOf(player).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(player).getNextStartedActivity().getAction());
        assertNull(shadowOf(player).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS);
        useRing(player, R.id.contact);
        ShadowActivity.IntentForResult pick = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());
        // Any contact URI under the contacts table serves here; the player must write its update
        // to exactly the URI the picker returned.
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        shadowOf(player).receiveResult(pick.intent, PlayRing.RESULT_OK, new Intent().setData(contact));
        // The first recorded update sets CUSTOM_RINGTONE on that contact to the tone URI.
        ShadowContentResolver.UpdateStatement update = shadowOf(player.getContentResolver()).getUpdateStatements().get(0);
        assertEquals(contact, update.getUri());
        assertEquals(toneUri(player), update.getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
    }

    @Test
    public void saveCopiesTheToneToDownloads() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        PlayRing player = openSecondRow();
        useRing(player, R.id.save);
        byte[] tone;
        try (InputStream in = app.getResources().openRawResource(player.id)) {
            tone = in.readAllBytes();
        }
        // The saved file is named by the title the player shows plus .mp3, and it must match the
        // raw resource byte for byte.
        assertArrayEquals(tone, Files.readAllBytes(new File(downloads, "لا اله الا الله.mp3").toPath()));
        assertEquals("تم حفظ الملف بنجاح", ShadowToast.getTextOfLatestToast());
    }
}
