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

import java.util.HashMap;

/**
 * Maps each activity class to a theme, and getThemeId supplies the default theme.
 */
public class ActivityThemeRegistry extends ActivityMappingBase {


    // values are theme style resource ids
    @Override
    public void registerActivities(HashMap<Class<? extends Activity>, Integer> map) {
        // The base entries go in first, so any class listed below replaces the base value for that
        // key.
        super.registerActivities(map);
        map.put(LtcFlutterActivity.class, 2131886337);
        map.put(ShareActivity.class, 2131886373);

            // HashMap keeps one value per class. Listing a class twice keeps the later value, and
            // insertion order has no effect.
            map.put(AccountBindSettingsActivity.class, 2131886306);
            map.put(DeleteAccountActivity.class, 2131886319);
            map.put(LoginActivity.class, 2131886336);
            map.put(PhoneLoginActivity.class, 2131886353);
            map.put(PrivacyPolicyActivity.class, 2131886360);
            map.put(AddTagActivity.class, 2131886308);
            map.put(AllOfficialActivity.class, 2131886311);
            map.put(AtActivity.class, 2131886313);
            map.put(CampPkWinListActivity.class, 2131886316);
            map.put(CommentDetailActivity.class, 2131886318);
            map.put(FollowingMomentActivity.class, 2131886325);
            map.put(HotTopicListActivity.class, 2131886335);
            map.put(ModeratorListActivity.class, 2131886346);
            map.put(MomentPostActivity.class, 2131886348);
            map.put(PKPostActivity.class, 2131886351);
            map.put(PlateActivity.class, 2131886354);
            map.put(PlateManageActivity.class, 2131886355);
            map.put(PostActivity.class, 2131886356);
            map.put(PostDetailActivity.class, 2131886357);
            map.put(ReportActivity.class, 2131886365);
            map.put(SelectPlateActivity.class, 2131886370);
            map.put(SelectTopicActivity.class, 2131886371);
            map.put(SelectTypeActivity.class, 2131886372);
            map.put(TagActivity.class, 2131886376);
            map.put(WebActivity.class, 2131886384);
            map.put(AllGameListActivity.class, 2131886310);
            map.put(ExchangeHistoryActivity.class, 2131886322);
            map.put(GameCenterActivity.class, 2131886328);
            map.put(GameDataActivity.class, 2131886329);
            map.put(GameDetailActivity.class, 2131886330);
            map.put(GameManagerActivity.class, 2131886331);
            map.put(ShipExchangeActivity.class, 2131886374);
            map.put(DungeonActivity.class, 2131886321);
            map.put(ProfileGuideActivity.class, 2131886361);
            map.put(SplashActivity.class, 2131886375);
            map.put(UserGuidanceActivity.class, 2131886379);
            map.put(HomeActivity.class, 2131886334);
            map.put(GalleryActivity.class, 2131886327);
            map.put(CheckoutCounterActivity.class, 2131886317);
            map.put(GoodsDetailActivity.class, 2131886333);
            map.put(MallActivity.class, 2131886338);
            map.put(PurchaseHistoryActivity.class, 2131886362);
            map.put(PurchasesResultActivity.class, 2131886363);
            map.put(BackpackActivity.class, 2131886314);
            map.put(ForgeActivity.class, 2131886326);
            map.put(MaterialDetailActivity.class, 2131886339);
            map.put(PartUpgradeActivity.class, 2131886352);
            map.put(TreasureBoxActivity.class, 2131886377);
            map.put(DescriptionOfRightsActivity.class, 2131886320);
            map.put(GameRightsActivity.class, 2131886332);
            map.put(MemberLevelActivity.class, 2131886342);
            map.put(MessageActivity.class, 2131886343);
            map.put(MessageDetailActivity.class, 2131886344);
            map.put(ReplyActivity.class, 2131886364);
            map.put(MissionActivity.class, 2131886345);
            map.put(SearchActivity.class, 2131886368);
            map.put(SearchFollowerActivity.class, 2131886369);
            map.put(AddressManagementActivity.class, 2131886309);
            map.put(FollowerActivity.class, 2131886323);
            map.put(FollowingActivity.class, 2131886324);
            map.put(MedalActivity.class, 2131886340);
            map.put(ModifyAddressActivity.class, 2131886347);
            map.put(MyAssetsActivity.class, 2131886349);
            map.put(NotifySettingsActivity.class, 2131886350);
            map.put(PrivacyAgreementSettingActivity.class, 2131886359);
            map.put(SaveAvatarActivity.class, 2131886367);
            map.put(UserFeedbackActivity.class, 2131886378);
            map.put(UserInfoActivity.class, 2131886380);
            map.put(UserInfoEditActivity.class, 2131886381);
            map.put(UserSettingsActivity.class, 2131886382);
            map.put(VersionInfoActivity.class, 2131886383);
            map.put(WxNotifySettingsActivity.class, 2131886385);

    }

    @Override
    public int getThemeId() {
        // This is the theme id this registry reports through getThemeId.
        return 2131886312;
    }
}
