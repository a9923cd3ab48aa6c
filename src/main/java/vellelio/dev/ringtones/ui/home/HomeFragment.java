/*
 * Builds the home screen as a vertical scrolling list of ringtone entries. Each time the view is
 * created, the fragment inflates its layout through the generated binding and rebuilds an
 * in-memory list of 52 RingTone objects in a fixed order. It then hands that list and the context
 * to RinTonesAdapter, which the RecyclerView uses to draw the rows. The binding is held only
 * between onCreateView and onDestroyView.
 */
package vellelio.dev.ringtones.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vellelio.dev.ringtones.R;
import vellelio.dev.ringtones.adapters.RinTonesAdapter;
import vellelio.dev.ringtones.databinding.FragmentHomeBinding;
import vellelio.dev.ringtones.models.RingTone;

public class HomeFragment extends Fragment {

    /**
     * Valid only while the view exists. It is cleared in onDestroyView, so reading it outside that
     * window gives null.
     */
    private FragmentHomeBinding binding;
    /**
     * Package-private and rebuilt on every onCreateView. The adapter receives this same list
     * object rather than a copy made here.
     */
    ArrayList<RingTone> rings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStates) {
        HomeViewModel homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentHomeBinding.inflate(inflater, container, false);

        View root = binding.getRoot();

        // Looks up the RecyclerView by id in the inflated root rather than through a binding
        // field. The layout must contain a RecyclerView with id list, or this is null and
        // setAdapter throws.
        RecyclerView recyclerView = root.findViewById(R.id.list);
        // A fresh list is needed here because a fragment can create its view again, for example
        // after returning from the back stack. Appending to the old list would double it to 104
        // rows.
        rings=new ArrayList<>();
        FillArray();


        // getContext() is non-null here because onCreateView runs while the fragment is attached.
        RinTonesAdapter rinTonesAdapter = new RinTonesAdapter(rings,
                getContext());
        recyclerView.setAdapter(rinTonesAdapter);
        // Vertical with reverseLayout false, so the entry added first (r1) appears at the top and
        // r52 at the bottom.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        return root;
    }

    /**
     * Appends entries in display order, each with a title, an identifier from r1 to r52, and an
     * artist name. Duplicates are kept as separate rows: r12 and r51 share the same title and
     * artist and differ only in their identifier.
     */
    private void FillArray() {

        rings.add(new RingTone("توكلت في رزقي على الله خالقي", "r1", "محمد طارق"));
        rings.add(new RingTone("لا اله الا الله", "r2", "مشاري العفاسي"));
        rings.add(new RingTone("أنا العبد الذي سطرت عليه", "r3", "مشاري العفاسي"));
        rings.add(new RingTone("أبا الانبياء", "r4", "مشاري العفاسي"));
        rings.add(new RingTone("مولاي صلِ وسلم", "r5", "مسعود كرتس"));
        rings.add(new RingTone("ياحامل القرآن", "r6", "أحمد الهاجري"));
        rings.add(new RingTone("إلا صلاني", "r7", "مشاري العفاسي"));
        rings.add(new RingTone("دوماً لك الحمد", "r8", "مشاري العفاسي"));
        rings.add(new RingTone("هناك رسول الله", "r9", "مشاري العفاسي"));
        rings.add(new RingTone("بكت عيني", "r10", "مشاري العفاسي"));
        rings.add(new RingTone("طلع البدر علينا", "r11", "مشاري العفاسي"));
        rings.add(new RingTone("تفداك عيني", "r12", "جهاد اليافعي"));
        rings.add(new RingTone("اذا المرء لا يرعاك الا تكلفا", "r13", "عبد الكريم ميهوب"));
        rings.add(new RingTone("مع الله", "r14", "مشاري العفاسي"));
        rings.add(new RingTone("تذكر يا أخي الموت دوماً", "r15", "أبو علي"));
        rings.add(new RingTone("أنت الحبيب", "r16", "مشاري العفاسي"));
        rings.add(new RingTone("ملاذ العبد", "r17", "أبو علي"));
        rings.add(new RingTone("تأملت والدنيا", "r18", "حسين الجسمي"));
        rings.add(new RingTone("لبيك اللهم لبيك", "r19", "سعد الغامدي"));
        rings.add(new RingTone("يا رفيق الصبا", "r20", "أبو عبد الملك"));
        rings.add(new RingTone("زوجتي", "r21", "أحمد بوخاطر"));
        rings.add(new RingTone("رباك ربك", "r22", "أبو علي"));
        rings.add(new RingTone("هل صليت اليوم", "r23", "فهد مطر"));
        rings.add(new RingTone("إلهي ترى حالي", "r24", "مشاري العفاسي"));
        rings.add(new RingTone("قف يا تاريخ", "r25", "أبو عبد الملك"));
        rings.add(new RingTone("عصيتك ربي فأمهلتني", "r26", "إسلام صبحي"));
        rings.add(new RingTone("حنيني", "r27", "مشاري العفاسي"));
        rings.add(new RingTone("هل ترانا نلتقي", "r28", "سعد الغامدي"));
        rings.add(new RingTone("لا تقولو", "r29", "سعد الغامدي"));
        rings.add(new RingTone("أسيرٌ", "r30", "أبو علي"));
        rings.add(new RingTone("فليقولو عن حجابي", "r31", "أحمد بوخاطر"));
        rings.add(new RingTone("عبد دعاك", "r32", "إبراهيم السيف"));
        rings.add(new RingTone("خلي يديَّ", "r33", "فرقة أبناء طيبة"));
        rings.add(new RingTone("هي الحبيبة", "r34", "مشاري العرادة"));
        rings.add(new RingTone("رتل قرآنك", "r35", "صلاح الهاشم"));
        rings.add(new RingTone("أصاحِ رويدك", "r36", "أبو علي"));
        rings.add(new RingTone("غرباء", "r37", "سعد الغامدي"));
        rings.add(new RingTone("علمنا يا طفل الأقصى", "r38", "أبو عبد الملك"));
        rings.add(new RingTone("أعطيتني والحمد يا معطيها", "r39", "حسين الجسمي"));
        rings.add(new RingTone("ابكي على شام الهوى", "r40", "مشاري العفاسي"));
        rings.add(new RingTone("أشرقت نفسي بنور من فؤادي", "r41", "أحمد أبو خاطر"));
        rings.add(new RingTone("ياما كان فيها ممالك ", "r42", "مشاري العفاسي"));
        rings.add(new RingTone(" هذا القرآن", "r43", "أحمد أبو خاطر"));
        rings.add(new RingTone("زوجتي 2", "r44", "أحمد أبو خاطر"));
        rings.add(new RingTone("شراب الحب", "r45", "حمود الخضر"));
        rings.add(new RingTone("سكنتم فؤادي", "r46", "حمود الخضر"));
        rings.add(new RingTone("أضفيت على الحسن", "r47", "مشاري العفاسي"));
        rings.add(new RingTone("يا من يرى", "r48", "مشاري العفاسي"));
        rings.add(new RingTone("يآنسني ذكر الحبيب", "r49", "مشاري العفاسي"));
        rings.add(new RingTone("سالت دموعي", "r50", "جهاد اليافعي"));
        rings.add(new RingTone("تفداك عيني", "r51", "جهاد اليافعي"));
        rings.add(new RingTone(" ليس الغريب", "r52", "مشاري العفاسي"));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so the fragment, which may outlive its view, does not keep the
        // destroyed view hierarchy in memory.
        binding = null;
    }

}
