/*
 * Supplies two theme hooks of ActivityMappingBase. registerActivities fills a caller-supplied
 * HashMap from activity class to style resource id, and getThemeId returns one fixed style id. The
 * map is filled in place, first by the base class and then by the put calls here, so an entry
 * added here wins over any base entry for the same class. Every style is an R.style field, so a
 * missing style resource stops the build rather than failing at run time.
 */
package app.route.activity;

import android.app.Activity;

import app.theme.ActivityMappingBase;

import com.galrovio.rastar.R;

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

import java.util.HashMap;

/**
 * Has no fields of its own, and both overrides depend only on their code, so repeated calls put
 * the same entries and return the same id.
 */
public class ActivityRegistry extends ActivityMappingBase {
    // Maps each activity to its theme style resource id
    @Override
    public void registerActivities(HashMap<Class<? extends Activity>, Integer> map) {
        // The base entries go in first because HashMap.put keeps the later value for a key;
        // calling super after the puts below would let the base class replace them. A null map
        // fails with a NullPointerException at the latest at the first put below.
        super.registerActivities(map);
        // Each class is put once. Putting a class a second time would silently keep only the later
        // value.
        map.put(LtcFlutterActivity.class, R.style.WhiteLtcFlutterActivityStyle);
        // These first two keys come from the flutter and share packages, outside the ui packages
        // that supply every later key.
        map.put(ShareActivity.class, R.style.WhiteShareActivityStyle);
        // These five keys come from the ui.account package.
        map.put(AccountBindSettingsActivity.class, R.style.WhiteAccountBindSettingsActivityStyle);
        map.put(DeleteAccountActivity.class, R.style.WhiteDeleteAccountActivityStyle);
        map.put(LoginActivity.class, R.style.WhiteLoginActivityStyle);
        map.put(PhoneLoginActivity.class, R.style.WhitePhoneLoginActivityStyle);
        map.put(PrivacyPolicyActivity.class, R.style.WhitePrivacyPolicyActivityStyle);
        // From here through WebActivity every key comes from the ui.bbs package, twenty entries in
        // all, in alphabetical order of class name.
        map.put(AddTagActivity.class, R.style.WhiteAddTagActivityStyle);
        map.put(AllOfficialActivity.class, R.style.WhiteAllOfficialActivityStyle);
        map.put(AtActivity.class, R.style.WhiteAtActivityStyle);
        map.put(CampPkWinListActivity.class, R.style.WhiteCampPkWinListActivityStyle);
        map.put(CommentDetailActivity.class, R.style.WhiteCommentDetailActivityStyle);
        map.put(FollowingMomentActivity.class, R.style.WhiteFollowingMomentActivityStyle);
        map.put(HotTopicListActivity.class, R.style.WhiteHotTopicListActivityStyle);
        map.put(ModeratorListActivity.class, R.style.WhiteModeratorListActivityStyle);
        map.put(MomentPostActivity.class, R.style.WhiteMomentPostActivityStyle);
        map.put(PKPostActivity.class, R.style.WhitePKPostActivityStyle);
        map.put(PlateActivity.class, R.style.WhitePlateActivityStyle);
        map.put(PlateManageActivity.class, R.style.WhitePlateManageActivityStyle);
        map.put(PostActivity.class, R.style.WhitePostActivityStyle);
        map.put(PostDetailActivity.class, R.style.WhitePostDetailActivityStyle);
        map.put(ReportActivity.class, R.style.WhiteReportActivityStyle);
        map.put(SelectPlateActivity.class, R.style.WhiteSelectPlateActivityStyle);
        map.put(SelectTopicActivity.class, R.style.WhiteSelectTopicActivityStyle);
        map.put(SelectTypeActivity.class, R.style.WhiteSelectTypeActivityStyle);
        map.put(TagActivity.class, R.style.WhiteTagActivityStyle);
        map.put(WebActivity.class, R.style.WhiteWebActivityStyle);
        // The entries are grouped by the package of each activity, so keep a new entry with its
        // package group.
        map.put(AllGameListActivity.class, R.style.WhiteAllGameListActivityStyle);
        map.put(ExchangeHistoryActivity.class, R.style.WhiteExchangeHistoryActivityStyle);
        map.put(GameCenterActivity.class, R.style.WhiteGameCenterActivityStyle);
        map.put(GameDataActivity.class, R.style.WhiteGameDataActivityStyle);
        map.put(GameDetailActivity.class, R.style.WhiteGameDetailActivityStyle);
        map.put(GameManagerActivity.class, R.style.WhiteGameManagerActivityStyle);
        map.put(ShipExchangeActivity.class, R.style.WhiteShipExchangeActivityStyle);
        // Four ui.home keys follow, and HomeActivity, imported from the ui package itself, is
        // placed right after them.
        map.put(DungeonActivity.class, R.style.WhiteDungeonActivityStyle);
        map.put(ProfileGuideActivity.class, R.style.WhiteProfileGuideActivityStyle);
        map.put(SplashActivity.class, R.style.WhiteSplashActivityStyle);
        map.put(UserGuidanceActivity.class, R.style.WhiteUserGuidanceActivityStyle);
        map.put(HomeActivity.class, R.style.WhiteHomeActivityStyle);
        // GalleryActivity is the only key from ui.image; the ui.mall keys follow, five of them,
        // from CheckoutCounterActivity through PurchasesResultActivity.
        map.put(GalleryActivity.class, R.style.WhiteGalleryActivityStyle);
        map.put(CheckoutCounterActivity.class, R.style.WhiteCheckoutCounterActivityStyle);
        map.put(GoodsDetailActivity.class, R.style.WhiteGoodsDetailActivityStyle);
        map.put(MallActivity.class, R.style.WhiteMallActivityStyle);
        map.put(PurchaseHistoryActivity.class, R.style.WhitePurchaseHistoryActivityStyle);
        map.put(PurchasesResultActivity.class, R.style.WhitePurchasesResultActivityStyle);
        // Five ui.material keys come next, then three ui.members keys starting at
        // DescriptionOfRightsActivity.
        map.put(BackpackActivity.class, R.style.WhiteBackpackActivityStyle);
        map.put(ForgeActivity.class, R.style.WhiteForgeActivityStyle);
        map.put(MaterialDetailActivity.class, R.style.WhiteMaterialDetailActivityStyle);
        map.put(PartUpgradeActivity.class, R.style.WhitePartUpgradeActivityStyle);
        map.put(TreasureBoxActivity.class, R.style.WhiteTreasureBoxActivityStyle);
        map.put(DescriptionOfRightsActivity.class, R.style.WhiteDescriptionOfRightsActivityStyle);
        map.put(GameRightsActivity.class, R.style.WhiteGameRightsActivityStyle);
        map.put(MemberLevelActivity.class, R.style.WhiteMemberLevelActivityStyle);
        // The ui.message, ui.mission and ui.search keys follow in turn.
        map.put(MessageActivity.class, R.style.WhiteMessageActivityStyle);
        map.put(MessageDetailActivity.class, R.style.WhiteMessageDetailActivityStyle);
        map.put(ReplyActivity.class, R.style.WhiteReplyActivityStyle);
        map.put(MissionActivity.class, R.style.WhiteMissionActivityStyle);
        map.put(SearchActivity.class, R.style.WhiteSearchActivityStyle);
        map.put(SearchFollowerActivity.class, R.style.WhiteSearchFollowerActivityStyle);
        // The rest, through WxNotifySettingsActivity, all come from ui.user: fifteen entries, the
        // largest group after ui.bbs.
        map.put(AddressManagementActivity.class, R.style.WhiteAddressManagementActivityStyle);
        map.put(FollowerActivity.class, R.style.WhiteFollowerActivityStyle);
        map.put(FollowingActivity.class, R.style.WhiteFollowingActivityStyle);
        map.put(MedalActivity.class, R.style.WhiteMedalActivityStyle);
        map.put(ModifyAddressActivity.class, R.style.WhiteModifyAddressActivityStyle);
        map.put(MyAssetsActivity.class, R.style.WhiteMyAssetsActivityStyle);
        map.put(NotifySettingsActivity.class, R.style.WhiteNotifySettingsActivityStyle);
        map.put(PrivacyAgreementSettingActivity.class, R.style.WhitePrivacyAgreementSettingActivityStyle);
        map.put(SaveAvatarActivity.class, R.style.WhiteSaveAvatarActivityStyle);
        map.put(UserFeedbackActivity.class, R.style.WhiteUserFeedbackActivityStyle);
        map.put(UserInfoActivity.class, R.style.WhiteUserInfoActivityStyle);
        map.put(UserInfoEditActivity.class, R.style.WhiteUserInfoEditActivityStyle);
        map.put(UserSettingsActivity.class, R.style.WhiteUserSettingsActivityStyle);
        map.put(VersionInfoActivity.class, R.style.WhiteVersionInfoActivityStyle);
        // Nothing is removed afterwards, so when the method returns the map holds the base entries
        // plus every entry added here.
        map.put(WxNotifySettingsActivity.class, R.style.WhiteWxNotifySettingsActivityStyle);
    }

    // Default theme style resource id
    @Override
    public int getThemeId() {
        // Returns the same id whatever the map holds. An activity's own entry and this default are
        // separate values, and which one applies to a given activity is decided by
        // ActivityMappingBase and its callers.
        return R.style.WhiteAppTheme;
    }
}
