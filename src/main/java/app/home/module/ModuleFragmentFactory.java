/*
 * Turns one home-list entry into the fragment that shows it. The fragment class is chosen by the
 * entry's integer template type. The entry's API config, and for some types its frame, is handed
 * to that class's companion newInstance factory. A type with no case still yields a fragment, an
 * ErrorModuleFragment, instead of failing.
 */
package app.home.module;

import com.galrovio.rastar.data.model.HomeListModel;
import com.galrovio.rastar.ui.base.BaseFragment;
import com.galrovio.rastar.ui.baseModule.ActivityCenterModuleFragment;
import com.galrovio.rastar.ui.baseModule.AllGameModuleFragment;
import com.galrovio.rastar.ui.baseModule.BannerFragment;
import com.galrovio.rastar.ui.baseModule.BannerSingModuleFragment;
import com.galrovio.rastar.ui.baseModule.ErrorModuleFragment;
import com.galrovio.rastar.ui.baseModule.GameBannerFragment;
import com.galrovio.rastar.ui.baseModule.MallModuleFragment;
import com.galrovio.rastar.ui.baseModule.MembersModuleFragment;
import com.galrovio.rastar.ui.baseModule.NavigationModuleFragment;
import com.galrovio.rastar.ui.baseModule.OtherAndHotGameModuleFragment;
import com.galrovio.rastar.ui.baseModule.PopularGameModuleFragment;

/**
 * Keeps no state; each createFragment call builds a fresh fragment from its argument alone.
 */
public final class ModuleFragmentFactory {
    public static final ModuleFragmentFactory INSTANCE = new ModuleFragmentFactory();

    // Picks the home module fragment for the model's template type
    public static BaseFragment createFragment(HomeListModel data) {
        // The argument must not be null, since its template type is read at once. Codes 8 to 19,
        // zero and negatives have no case and reach the default.
        switch (data.getTemplateType()) {
            case 1:
                return BannerFragment.Companion.newInstance(data.getApiConfig());
            case 2:
                return NavigationModuleFragment.Companion.newInstance(data.getApiConfig());
            case 3:
                return BannerSingModuleFragment.Companion.newInstance(data.getApiConfig());
            case 4:
                // Types 4 to 7 and 21 to 23 also pass the frame; types 1, 2, 3 and 20 pass only
                // the config.
                return PopularGameModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame());
            case 5:
                return MembersModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame());
            case 6:
                return MallModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame());
            case 7:
                return ActivityCenterModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame());
            case 20:
                return GameBannerFragment.Companion.newInstance(data.getApiConfig());
            case 21:
                return AllGameModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame());
            case 22:
                // Types 22 and 23 share one fragment class and differ only in the third argument:
                // 22 passes 1 and 23 passes 2.
                return OtherAndHotGameModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame(), 1);
            case 23:
                return OtherAndHotGameModuleFragment.Companion.newInstance(data.getApiConfig(), data.getFrame(), 2);
            default:
                // Built with its plain constructor, so it receives neither config nor frame.
                return new ErrorModuleFragment();
        }
    }
}
