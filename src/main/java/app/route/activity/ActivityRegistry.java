package app.route.activity;

import android.app.Activity;

import app.theme.ActivityMappingBase;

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
 * Supplies a theme style resource id for each activity class, on top of whatever the base mapping
 * registers.
 */
public class ActivityRegistry extends ActivityMappingBase {
    // Maps each activity to its theme style resource id
    @Override
    public void registerActivities(HashMap<Class<? extends Activity>, Integer> map) {
        // The base entries go in first. HashMap.put replaces an existing key, so any class also
        // put below ends up with the value given here.
        super.registerActivities(map);
        // The values are plain int literals boxed to Integer, so nothing at compile time checks
        // that each one still names a style in this build. Each class is put once. Putting a class
        // a second time would silently keep only the later value.
        map.put(LtcFlutterActivity.class, 2131886766);
        map.put(ShareActivity.class, 2131886802);
        map.put(AccountBindSettingsActivity.class, 2131886735);
        map.put(DeleteAccountActivity.class, 2131886748);
        map.put(LoginActivity.class, 2131886765);
        map.put(PhoneLoginActivity.class, 2131886782);
        map.put(PrivacyPolicyActivity.class, 2131886789);
        map.put(AddTagActivity.class, 2131886737);
        map.put(AllOfficialActivity.class, 2131886740);
        map.put(AtActivity.class, 2131886742);
        map.put(CampPkWinListActivity.class, 2131886745);
        map.put(CommentDetailActivity.class, 2131886747);
        map.put(FollowingMomentActivity.class, 2131886754);
        map.put(HotTopicListActivity.class, 2131886764);
        map.put(ModeratorListActivity.class, 2131886775);
        map.put(MomentPostActivity.class, 2131886777);
        map.put(PKPostActivity.class, 2131886780);
        map.put(PlateActivity.class, 2131886783);
        map.put(PlateManageActivity.class, 2131886784);
        map.put(PostActivity.class, 2131886785);
        map.put(PostDetailActivity.class, 2131886786);
        map.put(ReportActivity.class, 2131886794);
        map.put(SelectPlateActivity.class, 2131886799);
        map.put(SelectTopicActivity.class, 2131886800);
        map.put(SelectTypeActivity.class, 2131886801);
        map.put(TagActivity.class, 2131886805);
        map.put(WebActivity.class, 2131886813);
        // The entries are grouped by the package of each activity. The ids are not in ascending
        // order, so keep a new entry with its package group rather than sorting by value.
        map.put(AllGameListActivity.class, 2131886739);
        map.put(ExchangeHistoryActivity.class, 2131886751);
        map.put(GameCenterActivity.class, 2131886757);
        map.put(GameDataActivity.class, 2131886758);
        map.put(GameDetailActivity.class, 2131886759);
        map.put(GameManagerActivity.class, 2131886760);
        map.put(ShipExchangeActivity.class, 2131886803);
        map.put(DungeonActivity.class, 2131886750);
        map.put(ProfileGuideActivity.class, 2131886790);
        map.put(SplashActivity.class, 2131886804);
        map.put(UserGuidanceActivity.class, 2131886808);
        // HomeActivity sits in the ui package itself, not in ui.home, even though its entry sits
        // beside the home group.
        map.put(HomeActivity.class, 2131886763);
        map.put(GalleryActivity.class, 2131886756);
        map.put(CheckoutCounterActivity.class, 2131886746);
        map.put(GoodsDetailActivity.class, 2131886762);
        map.put(MallActivity.class, 2131886767);
        map.put(PurchaseHistoryActivity.class, 2131886791);
        map.put(PurchasesResultActivity.class, 2131886792);
        map.put(BackpackActivity.class, 2131886743);
        map.put(ForgeActivity.class, 2131886755);
        map.put(MaterialDetailActivity.class, 2131886768);
        map.put(PartUpgradeActivity.class, 2131886781);
        map.put(TreasureBoxActivity.class, 2131886806);
        map.put(DescriptionOfRightsActivity.class, 2131886749);
        map.put(GameRightsActivity.class, 2131886761);
        map.put(MemberLevelActivity.class, 2131886771);
        map.put(MessageActivity.class, 2131886772);
        map.put(MessageDetailActivity.class, 2131886773);
        map.put(ReplyActivity.class, 2131886793);
        map.put(MissionActivity.class, 2131886774);
        map.put(SearchActivity.class, 2131886797);
        map.put(SearchFollowerActivity.class, 2131886798);
        map.put(AddressManagementActivity.class, 2131886738);
        map.put(FollowerActivity.class, 2131886752);
        map.put(FollowingActivity.class, 2131886753);
        map.put(MedalActivity.class, 2131886769);
        map.put(ModifyAddressActivity.class, 2131886776);
        map.put(MyAssetsActivity.class, 2131886778);
        map.put(NotifySettingsActivity.class, 2131886779);
        map.put(PrivacyAgreementSettingActivity.class, 2131886788);
        map.put(SaveAvatarActivity.class, 2131886796);
        map.put(UserFeedbackActivity.class, 2131886807);
        map.put(UserInfoActivity.class, 2131886809);
        map.put(UserInfoEditActivity.class, 2131886810);
        map.put(UserSettingsActivity.class, 2131886811);
        map.put(VersionInfoActivity.class, 2131886812);
        map.put(WxNotifySettingsActivity.class, 2131886814);
    }

    // Default theme style resource id
    @Override
    public int getThemeId() {
        // This must also be a style id like the map values. A single int is returned whatever
        // activity is asking.
        return 2131886741;
    }
}
