package vellelio.dev.ringtones.ui.home;

import androidx.lifecycle.ViewModel;

/**
 * The ViewModel HomeFragment gets; the list it shows is built by the fragment itself.
 */
public class HomeViewModel extends ViewModel {
}
