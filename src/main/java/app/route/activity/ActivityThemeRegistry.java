/*
 * Supplies the style set whose names all start with Black: registerActivities fills a map from
 * activity class to style resource id on top of the entries the superclass adds, and getThemeId
 * returns the app-wide style. The class is used as a ThemeStyle through its superclass, and
 * ThemeManager keeps one instance as lightTheme, choosing it when the system reports night mode
 * and then calling applyTo on it with the current activity. Adding a screen to this set means an
 * import, a matching style resource and one put line in this method.
 */
package app.route.activity;

import android.app.Activity;

import com.galrovio.rastar.flutter.LtcFlutterActivity;
import com.galrovio.rastar.share.ShareActivity;
import com.galrovio.rastar.ui.HomeActivity;
import com.galrovio.rastar.ui.account.AccountBindSettingsActivity;
import com.galrovio.rastar.ui.account.DeleteAccountActivity;
import com.galrovio.rastar.ui.account.LoginActivity;
import com.galrovio.rastar.ui.account.PhoneLoginActivity;
import com.galrovio.rastar.ui.account.PrivacyPolicyActivity;
import com.galrovio.rastar.ui.bbs.AddTagActivity;
import com.galrovio.rastar.ui.bbs.AllOfficialActivity;
import com.galrovio.rastar.ui.bbs.AtActivity;
import com.galrovio.rastar.ui.bbs.CampPkWinListActivity;
import com.galrovio.rastar.ui.bbs.CommentDetailActivity;
import com.galrovio.rastar.ui.bbs.FollowingMomentActivity;
import com.galrovio.rastar.ui.bbs.HotTopicListActivity;
import com.galrovio.rastar.ui.bbs.ModeratorListActivity;
import com.galrovio.rastar.ui.bbs.MomentPostActivity;
import com.galrovio.rastar.ui.bbs.PKPostActivity;
import com.galrovio.rastar.ui.bbs.PlateActivity;
import com.galrovio.rastar.ui.bbs.PlateManageActivity;
import com.galrovio.rastar.ui.bbs.PostActivity;
import com.galrovio.rastar.ui.bbs.PostDetailActivity;
import com.galrovio.rastar.ui.bbs.ReportActivity;
import com.galrovio.rastar.ui.bbs.SelectPlateActivity;
import com.galrovio.rastar.ui.bbs.SelectTopicActivity;
import com.galrovio.rastar.ui.bbs.SelectTypeActivity;
import com.galrovio.rastar.ui.bbs.TagActivity;
import com.galrovio.rastar.ui.bbs.WebActivity;
import com.galrovio.rastar.ui.game.AllGameListActivity;
import com.galrovio.rastar.ui.game.ExchangeHistoryActivity;
import com.galrovio.rastar.ui.game.GameCenterActivity;
import com.galrovio.rastar.ui.game.GameDataActivity;
import com.galrovio.rastar.ui.game.GameDetailActivity;
import com.galrovio.rastar.ui.game.GameManagerActivity;
import com.galrovio.rastar.ui.game.ShipExchangeActivity;
import com.galrovio.rastar.ui.home.DungeonActivity;
import com.galrovio.rastar.ui.home.ProfileGuideActivity;
import com.galrovio.rastar.ui.home.SplashActivity;
import com.galrovio.rastar.ui.home.UserGuidanceActivity;
import com.galrovio.rastar.ui.image.GalleryActivity;
import com.galrovio.rastar.ui.mall.CheckoutCounterActivity;
import com.galrovio.rastar.ui.mall.GoodsDetailActivity;
import com.galrovio.rastar.ui.mall.MallActivity;
import com.galrovio.rastar.ui.mall.PurchaseHistoryActivity;
import com.galrovio.rastar.ui.mall.PurchasesResultActivity;
import com.galrovio.rastar.ui.material.BackpackActivity;
import com.galrovio.rastar.ui.material.ForgeActivity;
import com.galrovio.rastar.ui.material.MaterialDetailActivity;
import com.galrovio.rastar.ui.material.PartUpgradeActivity;
import com.galrovio.rastar.ui.material.TreasureBoxActivity;
import com.galrovio.rastar.ui.members.DescriptionOfRightsActivity;
import com.galrovio.rastar.ui.members.GameRightsActivity;
import com.galrovio.rastar.ui.members.MemberLevelActivity;
import com.galrovio.rastar.ui.message.MessageActivity;
import com.galrovio.rastar.ui.message.MessageDetailActivity;
import com.galrovio.rastar.ui.message.ReplyActivity;
import com.galrovio.rastar.ui.mission.MissionActivity;
import com.galrovio.rastar.ui.search.SearchActivity;
import com.galrovio.rastar.ui.search.SearchFollowerActivity;
import com.galrovio.rastar.ui.user.AddressManagementActivity;
import com.galrovio.rastar.ui.user.FollowerActivity;
import com.galrovio.rastar.ui.user.FollowingActivity;
import com.galrovio.rastar.ui.user.MedalActivity;
import com.galrovio.rastar.ui.user.ModifyAddressActivity;
import com.galrovio.rastar.ui.user.MyAssetsActivity;
import com.galrovio.rastar.ui.user.NotifySettingsActivity;
import com.galrovio.rastar.ui.user.PrivacyAgreementSettingActivity;
import com.galrovio.rastar.ui.user.SaveAvatarActivity;
import com.galrovio.rastar.ui.user.UserFeedbackActivity;
import com.galrovio.rastar.ui.user.UserInfoActivity;
import com.galrovio.rastar.ui.user.UserInfoEditActivity;
import com.galrovio.rastar.ui.user.UserSettingsActivity;
import com.galrovio.rastar.ui.user.VersionInfoActivity;
import com.galrovio.rastar.ui.user.WxNotifySettingsActivity;

import app.theme.ActivityMappingBase;

import com.galrovio.rastar.R;

import java.util.HashMap;

public class ActivityThemeRegistry extends ActivityMappingBase {


    // values are theme style resource ids
    @Override
    public void registerActivities(HashMap<Class<? extends Activity>, Integer> map) {
        // The superclass fills the map first, so any class put again below replaces its value,
        // since HashMap.put overwrites an existing key.
        super.registerActivities(map);
        // Keys are Class objects compared by identity, so a subclass of a listed activity is a
        // separate key with no entry unless it is added itself.
        map.put(LtcFlutterActivity.class, R.style.BlackLtcFlutterActivityStyle);
        map.put(ShareActivity.class, R.style.BlackShareActivityStyle);

            // Each value is named Black plus the activity's simple name, a pattern every entry
            // here follows; a style missing from resources has no R.style field, so the build
            // fails rather than the lookup.
            map.put(AccountBindSettingsActivity.class, R.style.BlackAccountBindSettingsActivityStyle);
            map.put(DeleteAccountActivity.class, R.style.BlackDeleteAccountActivityStyle);
            map.put(LoginActivity.class, R.style.BlackLoginActivityStyle);
            map.put(PhoneLoginActivity.class, R.style.BlackPhoneLoginActivityStyle);
            map.put(PrivacyPolicyActivity.class, R.style.BlackPrivacyPolicyActivityStyle);
            // Entries from the ui.bbs package, listed in the same order as their imports; HashMap
            // ignores insertion order, so placement here changes nothing.
            map.put(AddTagActivity.class, R.style.BlackAddTagActivityStyle);
            map.put(AllOfficialActivity.class, R.style.BlackAllOfficialActivityStyle);
            map.put(AtActivity.class, R.style.BlackAtActivityStyle);
            map.put(CampPkWinListActivity.class, R.style.BlackCampPkWinListActivityStyle);
            map.put(CommentDetailActivity.class, R.style.BlackCommentDetailActivityStyle);
            map.put(FollowingMomentActivity.class, R.style.BlackFollowingMomentActivityStyle);
            map.put(HotTopicListActivity.class, R.style.BlackHotTopicListActivityStyle);
            map.put(ModeratorListActivity.class, R.style.BlackModeratorListActivityStyle);
            map.put(MomentPostActivity.class, R.style.BlackMomentPostActivityStyle);
            map.put(PKPostActivity.class, R.style.BlackPKPostActivityStyle);
            map.put(PlateActivity.class, R.style.BlackPlateActivityStyle);
            map.put(PlateManageActivity.class, R.style.BlackPlateManageActivityStyle);
            map.put(PostActivity.class, R.style.BlackPostActivityStyle);
            map.put(PostDetailActivity.class, R.style.BlackPostDetailActivityStyle);
            map.put(ReportActivity.class, R.style.BlackReportActivityStyle);
            map.put(SelectPlateActivity.class, R.style.BlackSelectPlateActivityStyle);
            map.put(SelectTopicActivity.class, R.style.BlackSelectTopicActivityStyle);
            map.put(SelectTypeActivity.class, R.style.BlackSelectTypeActivityStyle);
            map.put(TagActivity.class, R.style.BlackTagActivityStyle);
            map.put(WebActivity.class, R.style.BlackWebActivityStyle);
            // GameManagerActivity is also the target of GameDownloadManager's notification intent,
            // so that screen has an entry in this set as well.
            map.put(AllGameListActivity.class, R.style.BlackAllGameListActivityStyle);
            map.put(ExchangeHistoryActivity.class, R.style.BlackExchangeHistoryActivityStyle);
            map.put(GameCenterActivity.class, R.style.BlackGameCenterActivityStyle);
            map.put(GameDataActivity.class, R.style.BlackGameDataActivityStyle);
            map.put(GameDetailActivity.class, R.style.BlackGameDetailActivityStyle);
            map.put(GameManagerActivity.class, R.style.BlackGameManagerActivityStyle);
            map.put(ShipExchangeActivity.class, R.style.BlackShipExchangeActivityStyle);
            // HomeActivity comes from the ui package rather than ui.home but is grouped here; only
            // the class key matters.
            map.put(DungeonActivity.class, R.style.BlackDungeonActivityStyle);
            map.put(ProfileGuideActivity.class, R.style.BlackProfileGuideActivityStyle);
            map.put(SplashActivity.class, R.style.BlackSplashActivityStyle);
            map.put(UserGuidanceActivity.class, R.style.BlackUserGuidanceActivityStyle);
            map.put(HomeActivity.class, R.style.BlackHomeActivityStyle);
            // Single-entry packages image and mall follow; a duplicate put anywhere in this method
            // would silently keep only the later value.
            map.put(GalleryActivity.class, R.style.BlackGalleryActivityStyle);
            map.put(CheckoutCounterActivity.class, R.style.BlackCheckoutCounterActivityStyle);
            map.put(GoodsDetailActivity.class, R.style.BlackGoodsDetailActivityStyle);
            map.put(MallActivity.class, R.style.BlackMallActivityStyle);
            map.put(PurchaseHistoryActivity.class, R.style.BlackPurchaseHistoryActivityStyle);
            map.put(PurchasesResultActivity.class, R.style.BlackPurchasesResultActivityStyle);
            // Entries from the ui.material package.
            map.put(BackpackActivity.class, R.style.BlackBackpackActivityStyle);
            map.put(ForgeActivity.class, R.style.BlackForgeActivityStyle);
            map.put(MaterialDetailActivity.class, R.style.BlackMaterialDetailActivityStyle);
            map.put(PartUpgradeActivity.class, R.style.BlackPartUpgradeActivityStyle);
            map.put(TreasureBoxActivity.class, R.style.BlackTreasureBoxActivityStyle);
            // Entries from the ui.members package.
            map.put(DescriptionOfRightsActivity.class, R.style.BlackDescriptionOfRightsActivityStyle);
            map.put(GameRightsActivity.class, R.style.BlackGameRightsActivityStyle);
            map.put(MemberLevelActivity.class, R.style.BlackMemberLevelActivityStyle);
            // Entries from the ui.message package.
            map.put(MessageActivity.class, R.style.BlackMessageActivityStyle);
            map.put(MessageDetailActivity.class, R.style.BlackMessageDetailActivityStyle);
            map.put(ReplyActivity.class, R.style.BlackReplyActivityStyle);
            // MissionActivity is the only entry from its package.
            map.put(MissionActivity.class, R.style.BlackMissionActivityStyle);
            // Entries from the ui.search package.
            map.put(SearchActivity.class, R.style.BlackSearchActivityStyle);
            map.put(SearchFollowerActivity.class, R.style.BlackSearchFollowerActivityStyle);
            // Entries from the ui.user package, the last group; the map holds them together with
            // every entry added above and by the superclass.
            map.put(AddressManagementActivity.class, R.style.BlackAddressManagementActivityStyle);
            map.put(FollowerActivity.class, R.style.BlackFollowerActivityStyle);
            map.put(FollowingActivity.class, R.style.BlackFollowingActivityStyle);
            map.put(MedalActivity.class, R.style.BlackMedalActivityStyle);
            map.put(ModifyAddressActivity.class, R.style.BlackModifyAddressActivityStyle);
            map.put(MyAssetsActivity.class, R.style.BlackMyAssetsActivityStyle);
            map.put(NotifySettingsActivity.class, R.style.BlackNotifySettingsActivityStyle);
            map.put(PrivacyAgreementSettingActivity.class, R.style.BlackPrivacyAgreementSettingActivityStyle);
            map.put(SaveAvatarActivity.class, R.style.BlackSaveAvatarActivityStyle);
            map.put(UserFeedbackActivity.class, R.style.BlackUserFeedbackActivityStyle);
            map.put(UserInfoActivity.class, R.style.BlackUserInfoActivityStyle);
            map.put(UserInfoEditActivity.class, R.style.BlackUserInfoEditActivityStyle);
            map.put(UserSettingsActivity.class, R.style.BlackUserSettingsActivityStyle);
            map.put(VersionInfoActivity.class, R.style.BlackVersionInfoActivityStyle);
            map.put(WxNotifySettingsActivity.class, R.style.BlackWxNotifySettingsActivityStyle);

    }

    @Override
    public int getThemeId() {
        // App-wide style for this set, kept separate from the per-activity ids registered above.
        return R.style.BlackAppTheme;
    }
}
