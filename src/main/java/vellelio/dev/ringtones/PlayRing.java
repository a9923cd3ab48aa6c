/*
 * Plays one bundled ringtone and lets the user apply it. The raw resource named by the enName
 * extra is loaded into a MediaPlayer, the arName title is shown, and play/pause, a seek bar and a
 * once-a-second position label control and track it. A bottom sheet then sets the same resource as
 * the default ringtone or alarm or as a picked contact's ringtone, or copies it into Downloads.
 * Setting a system tone may need the write-settings screen first; ringType carries the requested
 * type across that round trip to onActivityResult, where the contact picker's result also arrives.
 * onDestroy stops the label updates and releases the player.
 */
package vellelio.dev.ringtones;

import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import vellelio.dev.ringtones.models.AdNetwork;

public class PlayRing extends AppCompatActivity {
    /**
     * Passed to requestPermissions; permission results do not come back through onActivityResult,
     * so sharing the value 100 with writeSettingsRequestCode does not mix the two flows.
     */
    private static final int PERMISSIONS_REQUEST_WRITE_CONTACTS = 100;
    MediaPlayer mediaPlayer;
    ImageButton playPauseButton;
    SeekBar seekBar;
    TextView progress, length, ringName;
    ImageView img;
    /**
     * Raw resource id looked up from enName in onCreate; playback, SaveFile and every ringtone URI
     * use it.
     */
    int id;
    LinearLayout adContainerView;
    /**
     * arName is the shown title and the saved file's name; enName must match a raw resource name.
     */
    String arName;
    String enName;
    TextView Title;
    ImageButton rinUse;
    Toolbar toolbar;
    Context context = this;
    /**
     * Request code for the write-settings screen; onActivityResult matches it to finish what
     * SetRingTone started.
     */
    int writeSettingsRequestCode = 100;
    /**
     * The type SetRingTone was asked for, kept across the write-settings screen for
     * onActivityResult.
     */
    int ringType;
    /**
     * Refreshes the position label; onDestroy removes its callbacks.
     */
    Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ring);
        // Forces the light theme app-wide, as MainActivity also does.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        adContainerView = findViewById(R.id.banner_container);
        AdNetwork.getInstance(PlayRing.this).loadBannerAdNetwork(adContainerView, AdSize.BANNER);
        AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Title = findViewById(R.id.name);

        rinUse = findViewById(R.id.useRing);

        Typeface termina = Typeface.createFromAsset(getAssets(), "font2.ttf");
        Title.setTypeface(termina);

        img = findViewById(R.id.img);
        // One full turn every 5000 ms at constant speed, repeating without end; it is started and
        // cancelled only by the play/pause button.
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(img, "rotation", 0f, 360f);
        rotationAnimator.setDuration(5000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        playPauseButton = findViewById(R.id.playPuaseButton);
        seekBar = findViewById(R.id.seekBar);
        progress = findViewById(R.id.progress);
        length = findViewById(R.id.length);
        ringName = findViewById(R.id.ringName);

        Intent intent = getIntent();
        // getExtras() is read without a check, so the launching intent must carry both names.
        arName = intent.getExtras().getString("arName");
        enName = intent.getExtras().getString("enName");

        ringName.setText(arName);
        Typeface AdvertisingBold = Typeface.createFromAsset(getAssets(), "font1.otf");

        ringName.setTypeface(AdvertisingBold);
        // getIdentifier returns 0 when no raw resource has this name.
        id = getResources().getIdentifier(enName, "raw", getPackageName());
        mediaPlayer = MediaPlayer.create(this, id);
        // Starting then pausing leaves the player paused, so isPlaying() is false and the first
        // tap on the button takes the start branch.
        mediaPlayer.start();
        mediaPlayer.pause();

        // Milliseconds; the length label is set once here and not updated later.
        long duration = mediaPlayer.getDuration();

        length.setText(getFormattedTime(duration));

        // Refreshes the position label every 1000 ms by re-posting itself until onDestroy; only
        // the text is updated, not the seek bar.
        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long currentPosition = mediaPlayer.getCurrentPosition();
                progress.setText(getFormattedTime(currentPosition));
                handler.postDelayed(this, 1000);
            }
        }, 1000);

        // Seek bar units are milliseconds, so a user-set progress can go straight to seekTo; the
        // bar is not moved during playback.
        seekBar.setMax(mediaPlayer.getDuration());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set from code is ignored.
                if (fromUser) {
                    mediaPlayer.seekTo(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Do nothing
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will perform. cancel() leaves the image
                // at its current angle, and start() begins the turn again from 0 degrees.
                if (mediaPlayer.isPlaying()) {
                    playPauseButton.setImageResource(R.mipmap.play);
                    mediaPlayer.pause();
                    rotationAnimator.cancel();
                } else {
                    playPauseButton.setImageResource(R.mipmap.pause);
                    mediaPlayer.start();
                    rotationAnimator.start();
                }
            }
        });
        rinUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An interstitial load is requested here; the sheet's actions call
                // showInterstitialAdNetwork when they succeed.
                AdNetwork.getInstance(PlayRing.this).loadInterstitialAdNetwork();
                showBottomSheetDialog();
            }
        });

    }

    /**
     * Copies the raw resource into the public Downloads directory as arName.mp3, 1024 bytes at a
     * time; an existing file with that name is overwritten because FileOutputStream truncates it.
     */
    private void SaveFile(int ResId) throws IOException {
        InputStream in = getResources().openRawResource(ResId);

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), arName + ".mp3");
        // Both streams are closed when the block ends, even when a read or write throws; the
        // IOException then reaches the save handler, and neither the success toast nor the ad
        // below runs.
        try (in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buff = new byte[1024];
            int read = 0;

            // read returns -1 at end of stream; writing only the bytes read keeps a short final
            // chunk from carrying old buffer bytes.
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
        }
        Toast.makeText(context, "تم حفظ الملف بنجاح", Toast.LENGTH_SHORT).show();
        AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showBottomSheetDialog() {
        // A new sheet is built on each tap of the use button; its four rows each start one way of
        // applying the tone, and the sheet stays open after a choice.
        BottomSheetDialog Dialog = new BottomSheetDialog(this);
        Dialog.setContentView(R.layout.bottom_sheet_dialog);

        LinearLayout defaultring = Dialog.findViewById(R.id.defaultring);
        LinearLayout alarm = Dialog.findViewById(R.id.alarm);
        LinearLayout contact = Dialog.findViewById(R.id.contact);
        LinearLayout save = Dialog.findViewById(R.id.save);

        defaultring.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                SetRingTone(RingtoneManager.TYPE_RINGTONE);
            }
        });

        alarm.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onClick(View view) {
                SetRingTone(RingtoneManager.TYPE_ALARM);
            }
        });

        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check for the WRITE_CONTACTS permission before trying to perform any operations on the Contact's ContentProvider
                // If not, then request the permission from the user
                int hasWriteContactsPermission = ContextCompat.checkSelfPermission(PlayRing.this, android.Manifest.permission.WRITE_CONTACTS);
                // Only the request is made on this tap; the picker opens on a later tap, once the
                // permission is granted.
                if (hasWriteContactsPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(PlayRing.this,
                            new String[]{android.Manifest.permission.WRITE_CONTACTS},
                            PERMISSIONS_REQUEST_WRITE_CONTACTS);
                } else {
                    // If the permission has been granted, let the user pick the contact
                    // that gets the ringtone
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    // The picked contact comes back in onActivityResult under request code 1001.
                    startActivityForResult(intent, 1001);
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Saves the raw resource loaded in onCreate; a failure is logged and reported
                    // by a toast instead of ending the activity.
                    SaveFile(id);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.d("SaveToFolderEx", String.valueOf(e.getLocalizedMessage()));
                    Toast.makeText(context, "تعذر حفظ الملف", Toast.LENGTH_SHORT).show();
                }
            }
        });

        Dialog.show();
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    private void SetRingTone(int type) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(context)) {
                ringType = type;
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                startActivityForResult(intent, writeSettingsRequestCode);
            } else {
                Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
                RingtoneManager.setActualDefaultRingtoneUri(
                        context, type, uri
                );
                Toast.makeText(context, "تم تعيين النغمة بنجاح", Toast.LENGTH_SHORT).show();
                AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
            }
        } else {
            // Below M the tone is set without the canWrite check.
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
            RingtoneManager.setActualDefaultRingtoneUri(
                    context, type, uri
            );
            Toast.makeText(context, "تم تعيين النغمة بنجاح", Toast.LENGTH_SHORT).show();
            AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first; pausing here also resets the icon, and
        // onDestroy later releases the player.
        if (mediaPlayer.isPlaying()) {
            playPauseButton.setImageResource(R.mipmap.play);
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the position updates before release keeps the runnable from calling
        // getCurrentPosition on a released player.
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
    }

    private String getFormattedTime(long timeInMillis) {
        // Splits milliseconds into whole hours, minutes and seconds, dropping any remainder:
        // 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds, shown as
        // 01:02:05.
        int hours = (int) (timeInMillis / (1000 * 60 * 60));
        int minutes = (int) ((timeInMillis / (1000 * 60)) % 60);
        int seconds = (int) ((timeInMillis / 1000) % 60);

        return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the settings screen, the type SetRingTone was asked for is set.
        if (requestCode == writeSettingsRequestCode) {

            // resultCode is not checked for the settings screen; canWrite is checked again
            // instead, and the saved ringType is applied only when access was given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(context)) {
                    Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
                    RingtoneManager.setActualDefaultRingtoneUri(
                            context, ringType, uri
                    );
                    Toast.makeText(context, "تم تعيين النغمة بنجاح", Toast.LENGTH_SHORT).show();
                    AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
                } else {
                    Toast.makeText(context, "لا يمكن تعيين نغمة الهاتف بدون منح الصلاحيات", Toast.LENGTH_SHORT).show();
                }
            }
        }
        // The picked contact's URI arrives in data; its CUSTOM_RINGTONE column is set to the same
        // resource URI string used for system tones.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Uri contactData = data.getData();
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + id);
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, uri.toString());
            getContentResolver().update(contactData, values, null, null);
            Toast.makeText(context, "تم تعيين النغمة لجهة الأتصال بنجاح", Toast.LENGTH_SHORT).show();
            AdNetwork.getInstance(PlayRing.this).showInterstitialAdNetwork();
        }
    }
}
