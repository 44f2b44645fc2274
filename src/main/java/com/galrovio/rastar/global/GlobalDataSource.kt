/*
 * Holds app-wide session state as a singleton coroutine scope: LiveData pairs (a mutable backing
 * field plus a read-only view) that screens observe, plain maps and fields read directly, and
 * launcher methods that start package-level request functions on a main-thread scope. Loads that
 * depend on login are gated on AccountManager.hasToken(), and the "Missing" variants skip data
 * whose value is already set, so repeated calls do not refetch. It also picks which promotional
 * face popup to show, capping daily shows per page type with a counter in StorageManager and a
 * per-user record in the face table. reset() clears the per-user state on sign-out.
 */
package com.galrovio.rastar.global

import android.app.Activity
import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.galrovio.common.extensions.getTodayString
import com.galrovio.common.storage.StorageManager
import com.galrovio.common.utils.Slog
import com.galrovio.rastar.MainApp
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.ActiveResourceConfig
import com.galrovio.rastar.data.model.AgreementModel
import com.galrovio.rastar.data.model.EquipConfig
import com.galrovio.rastar.data.model.FaceCloseSetting
import com.galrovio.rastar.data.model.FaceItemModel
import com.galrovio.rastar.data.model.FaceListModel
import com.galrovio.rastar.data.model.HomeListModel
import com.galrovio.rastar.data.model.MaterialConfig
import com.galrovio.rastar.data.model.PartUpgradeConfig
import com.galrovio.rastar.data.model.PostItem
import com.galrovio.rastar.data.model.RolePermission
import com.galrovio.rastar.data.model.UpgradeModel
import com.galrovio.rastar.data.model.UserInfo
import com.galrovio.rastar.data.model.WechatUserInfo
import com.galrovio.rastar.data.push.NotifyMessage
import com.galrovio.rastar.data.ui.FaceShowTimesMode
import com.galrovio.rastar.data.ui.IslandDataSnippet
import com.galrovio.rastar.data.ui.MaterialUiModel
import com.galrovio.rastar.data.ui.PostForUserModel
import com.galrovio.rastar.db.AppDatabase
import com.galrovio.rastar.service.GameManager2
import com.galrovio.rastar.ui.dialog.FacePopupWindow
import app.info.AppInfo
import app.event.EventPoster
import app.db.entity.Face
import app.tracking.AnalyticsTracker
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import kotlin.coroutines.CoroutineContext

object GlobalDataSource : CoroutineScope {


    var activeResourceConfig: ActiveResourceConfig?=null
    /**
     * loadMissingIfLoggedIn treats null here as not yet loaded, so reset() setting it back to null
     * makes the next call request permissions again.
     */
    var rolePermissions: List<RolePermission>?=null
    var bitmap: Bitmap?=null
    var pendingMessages: MutableList<AppInfo> = ArrayList()

    /**
     * Written only by setInitialized, so loginState mirrors the last flag passed there.
     */
    private val loginStateData = MutableLiveData<Boolean>()
    val loginState:LiveData<Boolean> = loginStateData

    val equipConfigs:HashMap<Int,EquipConfig> = HashMap()
    var materialConfigs:HashMap<Int,MaterialConfig> = HashMap()
        private set

    /**
     * The internal backing fields are written by the request functions in this package; each
     * public LiveData is the same object exposed read-only.
     */
    internal val partUpgradeConfigData=MutableLiveData<List<PartUpgradeConfig>>()
    val partUpgradeConfigs:LiveData<List<PartUpgradeConfig>> = partUpgradeConfigData

    private val hasUpdateData=MutableLiveData<Boolean>()
    val hasUpdate:LiveData<Boolean> = hasUpdateData
    internal val clearCacheState = MutableLiveData<Boolean>()

    internal val upgradeData=MutableLiveData<UpgradeModel>()
    val upgrade:LiveData<UpgradeModel> = upgradeData

    internal val agreementData=MutableLiveData<AgreementModel>()
    val agreement:LiveData<AgreementModel> = agreementData

    internal val homeListData=MutableLiveData<List<HomeListModel>>()
    val homeList:LiveData<List<HomeListModel>> = homeListData

    internal val faceListData = MutableLiveData<List<FaceListModel>>()
    val faceList:LiveData<List<FaceListModel>> = faceListData

    private val postItemData = MutableLiveData<PostItem>()
    val postItem:LiveData<PostItem> = postItemData
    /**
     * Returns the same postItemData as postItem, so both views always carry the same value;
     * updatePublishedPost (which accepts null) and setPostItem both write it.
     */
    val publishedPost:LiveData<PostItem> get() = postItemData
    private val networkConnectedData = MutableLiveData<Boolean>()
    val networkConnected:LiveData<Boolean> = networkConnectedData
    private val forceLogout = MutableLiveData<Boolean>()
    fun forceLogoutData():LiveData<Boolean> = forceLogout
    /**
     * Uses LiveData.value, which must be set on the main thread.
     */
    fun setOnlineState(online: Boolean) { networkConnectedData.value = online }
    fun updatePublishedPost(post: PostItem?) { postItemData.value = post }

    internal val userInfoData=MutableLiveData<UserInfo>()
    val userInfo:LiveData<UserInfo> = userInfoData

    internal val materialData = MutableLiveData<List<MaterialUiModel>> ()
    val material:LiveData<List<MaterialUiModel>> = materialData

    /**
     * 首页模块插入位置修改
     * key :moduleId
     * value:IslandDataSnippet
     */
    private val islandSnippets = HashMap<Int,IslandDataSnippet>();

    /**
     * 红点提示信息
     */
    val notifyStates = HashMap<Int,Boolean>();


    /**
     * Requests all three user datasets even if they are already loaded; guests without a token get
     * nothing.
     */
    fun loadIfLoggedIn() {
        if (AccountManager.hasToken()) {
            loadUserMaterialList()
            refreshUserInfo()
            getPermissions()
        }
    }

    /**
     * Only the datasets still null are requested, so a load whose result never arrived is retried
     * on the next call.
     */
    fun loadMissingIfLoggedIn() {
        if (AccountManager.hasToken()) {
            if (materialData.value == null) {
                loadUserMaterialList()
            }

            if (userInfoData.value == null) {
                refreshUserInfo()
            }

            if (rolePermissions == null) {
               getPermissions()
            }
        }
    }

    /**
     * Each launcher fires and forgets: the Job is not kept, so callers cannot wait for or cancel
     * it, and results arrive only through the LiveData fields.
     */
    fun loadAgreementData() {
        launch {
            requestAgreementData(false, AgreementDataErrorHandler)
        }
    }

    fun loadFaceData() {
        launch {
            requestFaceData(false, FaceDataErrorHandler)
        }
    }

    fun loadHomeModuleConfig() {
        launch {
            requestHomeModuleConfig(false,  HomeModuleConfigErrorHandler)
        }
    }

    fun loadUserMaterialList() {
        launch {
            com.galrovio.rastar.global.loadUserMaterialList()
        }
    }

    fun refreshUserInfo() {
        launch {
            refreshUserInfoRequest(false, RefreshUserInfoErrorHandler)
        }
    }

    /**
     * The id is created lazily from the clock and persisted, so it stays stable across launches.
     * Any stored value of 0 or below, including the 0 default when nothing is stored, triggers
     * creation. For example, a first call at 1700000000000 ms stores and returns that value, and
     * every later call returns it.
     */
    fun guestId(): Long {
        var guestId = StorageManager.get("guest_id", 0L)
        if (guestId <= 0L) {
            guestId = System.currentTimeMillis()
            StorageManager.putObject("guest_id", guestId)
        }

        return guestId
    }

    fun getMessages() {
        launch {
            com.galrovio.rastar.global.getMessages(false,null)
        }
    }

    /**
     * The null check only guards against an existing value; two calls made before the first
     * response both launch a request.
     */
    fun getPartUpgradeConfigList(){
        if (partUpgradeConfigData.value==null){
            launch {
                com.galrovio.rastar.global.getPartUpgradeConfigList(false, null)
            }
        }
    }

    fun getPermissions() {
        launch {
            com.galrovio.rastar.global.getPermissions(false,  null)
        }
    }

    /**
     * Java callers see this as loadActiveResourceConfig, while Kotlin callers use
     * getActiveResourceConfig.
     */
    @JvmName("loadActiveResourceConfig")
    fun getActiveResourceConfig() {
        launch {
            com.galrovio.rastar.global.getActiveResourceConfig(false, null)
        }
    }

    fun loadInitialData() {
        // Called first so the guest id exists before any later code falls back to it.
        guestId()
        loadAgreementData()
        getActiveResourceConfig()
        loadHomeModuleConfig()
        // HomeActivity shows the upgrade dialog when this finds a newer version
        checkUpdate()

        // Face data is requested here only for guests.
        if (!AccountManager.hasToken()) {
            loadFaceData()
        }
    }

    fun loadAgreementIfMissing() {
        if (agreementData.value == null) {
            loadAgreementData()
        }
    }


    /**
     * MainScope runs every launch on the main dispatcher with a SupervisorJob, so one failed
     * request does not cancel the others. Nothing here cancels the scope, so it lives as long as
     * the process.
     */
    private val scope = MainScope() + CoroutineName("app_global_coroutine")
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

     fun checkUpdate() {
        //beta 版本不检查更新
        if ("stable" == "beta"){
            Slog.info("beta version ignore upgrade!")
            return
        }
        launch { checkUpdateRequest(false, CheckUpdateErrorHandler) }

    }

    /**
     * Nothing is shown when findFaceToShow returns null. That method records the show before the
     * window is built, so the daily count rises even if show() does not display anything.
     */
    fun showFaceWindow(activity: Activity, faceDataList: List<FaceItemModel>, type:Int) {
        findFaceToShow(faceDataList,type)?.let {

            FacePopupWindow(activity).apply {

                loadAdImage(it.picUrl)
                setClickListener(
                    FaceWindowClickListener(
                        this,
                        it
                    )
                )

                val faceCloseSetting: FaceCloseSetting? = it.faceConfigModel.faceCloseSetting
                // Only a close setting of type 2 sets a countdown of delaySecond; any other
                // setting leaves the window's default behavior.
                if (faceCloseSetting != null && faceCloseSetting.type==2){
                    setDurationSeconds(faceCloseSetting.delaySecond)
                }


                show()
                AnalyticsTracker.trackFaceFigureShow(it.id)
            }
        }
    }


    /**
     * Checks run in this order: page type, daily cap, first unexpired face, start time, per-user
     * record, then period type. Only the first face whose endTime is still ahead is considered, so
     * if that one has not started yet the result is null even when a later face in the list has
     * started.
     */
    private fun findFaceToShow(
        list: List<FaceItemModel>,
        type: Int
    ):FaceItemModel?{

        /**
         * 根据页面类型判断今日显示次数是否超过上限
         */

        val timesKey = when (type) {
            1 -> {
                "face_send_of_home_times"
            }
            2 -> {
                "face_send_of_game_center_times"
            }
            else -> {
                Slog.error("face:不支持的页面类型！")
                return null
            }
        }

        //显示第几次
        val today = Calendar.getInstance().getTodayString()

        // When nothing is stored, the default with a count of 0 passes the cap check below.
        val showTimesMode=StorageManager.getParcelable(
            timesKey,
            FaceShowTimesMode::class.java,
            FaceShowTimesMode("",0)
        )

        // Caps shows at 3 per day per page type. A record dated today with count 3 returns null; a
        // record from an earlier day with count 5 passes, because the date differs.
        if (showTimesMode != null && showTimesMode.date == today && showTimesMode.showCount>= 3)
        {
            Slog.info("face:超过今日最大次数>>>!$timesKey")
            return null
        }

        // Returns null on an empty list or when every face has already ended.
        val face = list.firstOrNull { it.faceConfigModel.endTime > System.currentTimeMillis() } ?: return null

        if (face.faceConfigModel.startTime > System.currentTimeMillis()) {
            return null
        }

        //根据userId 找到对应的数据
        val faceRecord = AppDatabase.db.faceDao()
            .findFace(
                userInfoData.value?.id?:GlobalDataSource.guestId() ,
                type,
                face.id
            )

        //再判断一下周期类型
        return when (face.faceConfigModel.periodType){
            // Period 1 shows a face once ever per user id, page type and face id; a record found
            // for that triple blocks it.
            1 ->{//单次
                //只显示一次
                if (faceRecord ==null ){
                    // Selecting a face also records it, so calling findFaceToShow counts as a
                    // show.
                    saveFaceRecord(face,type)
                    face
                }else{
                    null
                }
            }
            2 ->{//每日
                // Period 2 blocks a second show on the same day by comparing the stored record
                // time, formatted as yyyy-MM-dd, with today. Any other period type is never shown.
                if (faceRecord!=null&&SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(faceRecord.time) == today)
                {
                    null
                }else{
                    saveFaceRecord(face,type)
                    face
                }

            }
            else -> null
        }
    }

    /**
     * Writes the show under the logged-in user's id, or the guest id when no user info is loaded,
     * so guests and users keep separate records, then bumps the daily counter.
     */
    private fun saveFaceRecord(face: FaceItemModel,type: Int) {
        //存储当前用户的显示记录
        AppDatabase.db.faceDao().insertFace(
            Face(
                userInfoData.value?.id ?: GlobalDataSource.guestId(),
                type,
                face.id,
                System.currentTimeMillis()
            )
        )

        //存储显示的次数
        recordFaceShow(type)
    }

    /**
     * On a new day the count restarts at 1. On the same day it increments, so a count of 2 becomes
     * 3, and the next findFaceToShow then returns null. An unsupported type returns without
     * writing anything.
     */
    private fun recordFaceShow(type: Int) {
        /**
         * 记录当前页面类型今日的显示次数
         */
        val timesKey = when (type){
            1 ->{"face_send_of_home_times"}
            2 ->{"face_send_of_game_center_times"}
            else ->{"NOPE"}
        }

        if (timesKey=="NOPE"){return}
         val today=Calendar.getInstance().getTodayString()
         var faceShowTimesMode= StorageManager.getParcelable(
            timesKey,
            FaceShowTimesMode::class.java,
            FaceShowTimesMode("",0)
        )

        if (faceShowTimesMode==null){
            faceShowTimesMode=FaceShowTimesMode("",0)
        }

        if (today!=faceShowTimesMode.date){
            faceShowTimesMode.showCount=1
            faceShowTimesMode.date=today
            StorageManager.putObject(timesKey,faceShowTimesMode)
        }else{
            // Once a count reaches 11 it is no longer incremented or saved.
            if (faceShowTimesMode.showCount>10){
                return
            }
            faceShowTimesMode.showCount=faceShowTimesMode.showCount+1
            StorageManager.putObject(timesKey,faceShowTimesMode)
        }
    }


    fun setInitialized(isInitialized:Boolean){
        // Missing data is reloaded only when both MainApp is initialized and the argument is true;
        // loginState is updated in every case, after those loads have been launched.
        if (MainApp.isInitialized()&&isInitialized){
            //需要重新加载的数据
            loadAgreementIfMissing()
            loadMissingIfLoggedIn()
        }

        loginStateData.value=isInitialized
    }

    fun pushPostForUser(idList:List<Int>) {
        launch {
            pushPostForUserRequest(idList, false, PushPostForUserErrorHandler)
        }
    }

    /**
     * Tracks the distinct user ids seen today under "post_for_user" and returns early when no user
     * info is loaded. If ids 5 and 8 are already stored today and user 9 arrives, the list becomes
     * [5,8,9] and all three are pushed; a later user 12 makes the size 4, so only [12] is pushed.
     * A repeated id returns without saving, and a new day resets the list to the current user.
     */
    fun checkPostForUser() {
        val user = userInfoData.value?:return

        val today = Calendar.getInstance().getTodayString()
        val seenUsers = StorageManager.getParcelable<PostForUserModel>(
            "post_for_user",
            PostForUserModel::class.java, PostForUserModel("", arrayListOf())
        )
        seenUsers?.let {
            Slog.debug("start checkPostForUser: $it")
            if (today==it.date){
                if(it.postIdList.contains(user.id.toInt())){
                    return
                }
                it.postIdList.add(user.id.toInt())
                if (it.postIdList.size==3){
                    pushPostForUser(it.postIdList.clone() as List<Int>)
                }else if (it.postIdList.size>3){
                    pushPostForUser(arrayListOf(user.id.toInt()))
                }
            }else{
                    it.date=today
                    it.postIdList.clear()
                    it.postIdList.add(user.id.toInt())
            }

            Slog.debug("end checkPostForUser: $it")
                    // Saved after every change; when getParcelable returns null nothing is
                    // tracked.
                    StorageManager.putObject("post_for_user", it)
        }
    }

    /**
     * 实时设置，不进行持久化
     */
    fun setPostItem(post : PostItem){
        postItemData.value=post
    }

    /**
     * 刷新状态
     */
    fun updateMaterialState(msgEquipInUi: MaterialUiModel ) {
        // Requires a loaded list and does nothing otherwise.
        val equipInUis = materialData.value?:return
        //new item:上次装备状态-,这次装备+equipInUis[idx]
        equipInUis.firstOrNull { msgEquipInUi.part==it.part&&it.state==1 }?.state=0

        //设置显示的皮肤为当前时时使用的皮肤
        val newOne=equipInUis.firstOrNull {it.itemId==msgEquipInUi.itemId &&msgEquipInUi.part==it.part }
        if (newOne != null) {
            newOne.apply {
                state=1
                newFlag = false
            }
        }

        refreshUserInfo()

        // Items are changed in place, and assigning the same list again notifies observers.
        materialData.value=equipInUis
    }

    fun unBindWeChat(wechatUserInfo: WechatUserInfo) {
        launch {
            unBindWeChatRequest(false,
                UnBindWeChatFailureHandler,
                wechatUserInfo
            )
        }
    }

    fun unlockGame(
        gameId:Int,
        mode:Int,
    ) {
        launch {
            unlockGameRequest(
                false,
                null,
                gameId,
                mode
            )
        }
    }

    fun clearMaterialDots(type:Int) {
        // Sends a request only when some item of this type still has its new flag; the local flags
        // are not changed here.
        if (materialData.value?.any {it.type==type&&it.newFlag }==true ){

            launch {
                clearMaterialDotsRequest(
                    false,
                    null, type,
                    type
                )
            }
        }
    }

    fun clearPartDots(part:Int) {
        // Same rule as clearMaterialDots, keyed by part instead of type.
        if (materialData.value?.any { it.part==part && it.newFlag } == true){
            launch {
                clearPartDotsRequest(false,
                    null,
                    part,
                    part
                )
            }
        }
    }

    fun bindWeChat(code:String) {
        launch {
            bindWeChatRequest(true, null, code)
        }
    }

    /**
     * Clears only per-user state. Config maps, agreement, home list, activeResourceConfig,
     * pendingMessages and gameStates are kept.
     */
    fun reset() {
        materialData.value=null
        userInfoData.value=null
        rolePermissions = null
        islandSnippets.clear()
        postItemData.value=null

        bitmap=null
        clearAllNotifyStates()

        //清空所有的数据
        GameManager2.userSignOut()
    }

    /**
     * 获取某一项的插入顺位
     */
    fun getSnippetOrder(type:Int):Int{
        // Returns -1 when the module has no snippet or the snippet's order is null.
        return islandSnippets[type]?.order?:-1
    }

    /** download states by game id (1: downloaded), set by the v1 downloader (GameDownloadManager) */
    val gameStates = HashMap<Int, Int>()
    /**
     * Overwrites any earlier state for the same game id.
     */
    fun updateGameState(gameId: Int, state: Int) { gameStates[gameId] = state }

    /**
     * Stores the state and posts a NotifyMessage so listeners can update their red dots;
     * hideNotify and showNotify are wrappers over this method.
     */
    fun notifyStateChanged(key:Int,state:Boolean) {
        notifyStates[key]=state
        EventPoster.post(NotifyMessage(state, key), false)
    }

    fun clearAllNotifyStates() {
        // Posts false for every key before clearing, so listeners turn off any dots that were
        // still on.
        notifyStates.forEach {
            EventPoster.post(NotifyMessage(false, it.key), false)
        }

        notifyStates.clear()
    }

    /**
     * 一些东西的额位置发生了变化
     * 需要刷新一下
     */
    fun putIslandSnippets(snippets: List<IslandDataSnippet>) {
        // A later snippet for the same moduleId replaces the earlier one; entries for other
        // modules are kept.
        snippets.forEach {
            islandSnippets.put(it.moduleId,it)
        }
    }

    fun follow(userId: Long, follow: Boolean) {
        launch { com.galrovio.rastar.global.follow(true, null, follow, userId, userId) }
    }

    fun followPlate(plateId: Int, follow: Boolean) {

        if (follow){
            launch { unFollowPlate(true, null, plateId,follow, plateId) }
        }else{
            launch { com.galrovio.rastar.global.followPlate(true, null, plateId,follow, plateId) }
        }

    }

    /**
     * The inner call matches the four-argument package-level dismissPopupMessage, not this method;
     * result receives Unit when that function invokes its callback.
     */
    fun dismissPopupMessage(moduleId:Int,result: (Unit) -> Unit) {
        launch {
            dismissPopupMessage(
                { result(Unit) },
                false,
                null,
                moduleId
            )
        }
    }

    fun hideNotify(key:Int) {
       notifyStateChanged(key,false)
    }

    fun showNotify(key:Int) {
       notifyStateChanged(key,true)
    }


    /**
     * The result is handled only by the package-level request and
     * UpdateNotifySettingsFailureHandler; nothing here stores it.
     */
    fun updateNotifySettings(configType:Int) {
        launch { updateNotifySettingsRequest(false, UpdateNotifySettingsFailureHandler, configType) }
    }
}
