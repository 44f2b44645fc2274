/*
 * Runs the checkout screen where the user spends a balance to exchange one reward item described
 * by goodsInfo. bindData fills in the item's image, name, price and current balance, then shapes
 * the form by item type: no extra input, a phone number, a phone or plate number, or a delivery
 * address. initViews wires the buy button, which checks that input and calls exchangeGoods; the
 * exchangeRequest observer then opens the result screen or shows the failure. Address choice goes
 * through the picker route with request code 12; onActivityResult and the address-list observer
 * share selectedAddress and addressPicked to decide which address is shown and sent.
 */
package com.galrovio.rastar.ui.mall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.observe
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.galrovio.common.extensions.AppToast
import com.galrovio.common.extensions.setClickListener
import com.galrovio.common.extensions.setVisible
import com.galrovio.common.router.Router
import com.galrovio.common.view.widget.ColorfulEditView
import com.galrovio.common.view.widget.ColorfulTextView
import com.galrovio.rastar.R
import com.galrovio.rastar.data.model.Address
import com.galrovio.rastar.data.model.ExchangeRewardModel
import com.galrovio.rastar.data.model.ExtendInfoDto
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.ui.base.BaseActivity
import com.galrovio.rastar.ui.dialog.DialogUtils
import com.galrovio.rastar.viewmodel.AddressManagementViewModel
import com.galrovio.rastar.viewmodel.ByGoodsViewModel
import app.context.StatusBarUtils
import app.context.dipToPx
import app.image.listener.JpgRetryListener
import app.image.transform.formatAddress
import app.image.transform.toImageUrl
import app.route.activity.ThemeManager.isNightMode
import app.tracking.AnalyticsTracker
import kotlin.jvm.internal.Ref

@Route(path = "/mall/checkout")
class CheckoutCounterActivity : BaseActivity() {
    /**
     * Marked for ARouter field injection; until something assigns it, it is an empty model, and
     * every type switch below reads itemInfo from it.
     */
    @Autowired
    @JvmField
    var goodsInfo = ExchangeRewardModel()
    private val goodsViewModel: ByGoodsViewModel by viewModels()
    private val addressViewModel: AddressManagementViewModel by viewModels()
    /**
     * Address sent with type 4 exchanges; while it is null the buy button asks for an address
     * instead.
     */
    private var selectedAddress: Address? = null
    /**
     * Set when the picker returned an address, so the next address-list emission does not replace
     * the user's choice; that emission clears it again.
     */
    private var addressPicked: Boolean = false
    /**
     * Assigned in initViews; the delayed keyboard requests use a null-safe call, so nothing is
     * shown while it is null.
     */
    private var inputMethodManager: InputMethodManager?=null
    override fun getLayoutId(): Int {
        return R.layout.checkout_counter_layout
    }

    /**
     * Does nothing when selectedAddress is null, so it never hides the filled layout;
     * onActivityResult handles that case itself.
     */
    private fun updateAddressViews(){
        selectedAddress?.also {selectedAddress->
            findViewById<ConstraintLayout>(R.id.address_empty_layout).setVisible(false)
            findViewById<ConstraintLayout>(R.id.address_layout).setVisible(true)
            findViewById<TextView>(R.id.user_name).text = selectedAddress.name
            findViewById<TextView>(R.id.user_phone).text = selectedAddress.phone
            findViewById<TextView>(R.id.user_address).text = selectedAddress.address.formatAddress()
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 12 is the request code both address layouts pass to Router.navigate in initViews; any
        // other code or a cancelled result leaves the current address unchanged.
        if (12==requestCode && Activity.RESULT_OK==resultCode){
            selectedAddress = data?.getParcelableExtra<Address>("address")
            (selectedAddress).also {address->
                if (address!=null){
                    findViewById<ConstraintLayout>(R.id.address_empty_layout).setVisible(false)
                    // Marks the choice as the user's, so a later list emission keeps this address
                    // instead of picking the recent or first one.
                    addressPicked = true
                    updateAddressViews()
                }
                else{
                    findViewById<ConstraintLayout>(R.id.address_empty_layout).setVisible(true)
                    findViewById<ConstraintLayout>(R.id.address_layout).setVisible(false)
                }

            }

        }
    }
    override fun bindData() {
        super.bindData()
        registerLoadingObserver(goodsViewModel)
        findViewById<ImageView>(R.id.goods_im).also {imageView->
            val url = goodsInfo.itemInfo.icon
            val roundPx = dipToPx(6)
            val size = dipToPx(64)
            val configure: RequestBuilder<Drawable>.() -> Unit = {}
            if (url==null){
                imageView.setImageDrawable(null)
                return@also
            }
            // The URL is kept in a shared holder because the holder itself, not a copy of the
            // string, is handed to JpgRetryListener.
            val urlFinal = Ref.ObjectRef<String>()
            urlFinal.element = url
            urlFinal.element = url.toImageUrl()
            val uri = Uri.parse(urlFinal.element)
            val queryElements = uri.queryParameterNames
            // Chooses the separator for appending: "&" when toImageUrl already produced query
            // parameters, "?" otherwise.
            val querySplit = (if (!queryElements.isNullOrEmpty()) "&" else "?")
            // Asks the OSS image service to scale the longest side to size pixels; if size came
            // out as 192, the URL gets "x-oss-process=image/resize,l_192" appended.
            if (size!=-1){
                urlFinal.element += querySplit + "x-oss-process=image/resize,l_$size"
            }
            // Pick a request manager that fits the view's context
            val viewContext: Any = imageView.context
            // Picks Glide's request manager by context type; a finishing or destroyed
            // FragmentActivity yields null, so no load starts, since Glide rejects loads for
            // destroyed activities.
            val glideContext = when (viewContext) {
                is Fragment -> Glide.with(viewContext)
                is FragmentActivity -> viewContext.takeIf {
                        !it.isFinishing && !it.isDestroyed
                    }?.let { Glide.with(it) }
                is Context ->  Glide.with(viewContext)
                else -> null
            }
            glideContext?.let {
                val loadedImage = it.load(urlFinal.element)
                if (loadedImage == null) {
                    return@let
                }
                loadedImage.placeholder(R.drawable.default_net_img)
                // Init the transform for the requested image
                when {
                    roundPx == 0 -> loadedImage.transform(CenterCrop())
                    roundPx > 0 -> loadedImage.transform(
                        CenterCrop(), RoundedCorners(roundPx)
                    )
                    roundPx == -1 -> loadedImage.transform(
                        CircleCrop()
                    )
                }

                // The listener receives the view, the fallback drawable, roundPx, the URL holder
                // and the same configure block used for this request.
                loadedImage.listener(
                    JpgRetryListener(
                        imageView,
                        R.drawable.default_net_img,
                        null,
                        roundPx,
                        urlFinal,
                        configure,
                        imageView
                    )
                )
                // configure is an empty block here, so this call adds no options.
                loadedImage.configure()

                    // Show it into the imageView
                    loadedImage.into(imageView)
            }
        }
        findViewById<TextView>(R.id.goods_name).text = goodsInfo.itemInfo.name
        findViewById<TextView>(R.id.price).text = goodsInfo.priceInfo.price.toString()
        // The balance is the num of the material entry whose itemId is 5, or 0 when no entry
        // matches; it stays null while the global material list has no value.
        val quantity = GlobalDataSource.material.value?.run {
             find { it.itemId == 5 }?.num ?: 0

        }
        findViewById<TextView>(R.id.current_assets).text = getString(R.string.current_stars_with,quantity)
        // Item type decides which input the form needs, and the buy button in initViews switches
        // on the same values.
        when (goodsInfo.itemInfo.type) {
            1,2,3,6 -> {

            }
            7 ->{
                findViewById<ConstraintLayout>(R.id.account_layout).setVisible(true)
                findViewById<TextView>(R.id.account_title).setText(R.string.account_telephone)
                findViewById<TextView>(R.id.description).setText(R.string.account_telephone_describe)
                findViewById<ColorfulEditView>(R.id.account_edit).also {accountEdit ->
                    accountEdit.setHint(R.string.hint_please_enter_phone_number)
                    // Phone numbers are capped at 11 characters, which matches the exact length
                    // the buy button later requires for type 7.
                    accountEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(11))
                    accountEdit.requestFocus()
                    // showSoftInput runs 50 ms after requestFocus instead of right away, and looks
                    // the field up again at that time.
                    accountEdit.postDelayed({
                        inputMethodManager?.showSoftInput(findViewById(R.id.account_edit),InputMethodManager.SHOW_IMPLICIT)
                    }, 50)
                }
            }
            8,9 ->{
                findViewById<ConstraintLayout>(R.id.account_layout).setVisible(true)
                var hintText = R.string.hint_please_enter_phone_number
                var maxLength = 11
                var  titleText = R.string.account_phone_recharge_describe
                // accountType 2 switches the field to a plate number of up to 12 characters; any
                // other value keeps the 11-character phone setup.
                if (goodsInfo.itemInfo.accountType == 2){
                    hintText = R.string.hint_please_enter_vehicle_plate_number
                    titleText = R.string.account_vehicle_plate_number_describe
                    maxLength = 12
                }
                findViewById<ColorfulEditView>(R.id.account_edit).also { accountEdit ->
                    accountEdit.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
                    accountEdit.setHint(hintText)
                    accountEdit.requestFocus()
                    accountEdit.postDelayed({
                        inputMethodManager?.showSoftInput(findViewById(R.id.account_edit),InputMethodManager.SHOW_IMPLICIT)
                    }, 50)
                }

                findViewById<TextView>(R.id.description).setText(titleText)
            }
            4 ->{
                // Only type 4 requests the address list; the empty placeholder stays visible until
                // the observer below fills in an address.
                addressViewModel.loadAddressList()
                findViewById<ConstraintLayout>(R.id.address_empty_layout).setVisible(true)
            }
            else->{
                AppToast.showNeutralToast(R.string.unsupported_to_exchange)
            }
        }
        // Registered for every item type. For a list [A, B] where B is marked recently used, B is
        // selected unless the picker already chose one.
        addressViewModel.addresses.observe(this,  {addressList->
            if (addressList.isNullOrEmpty()){
                findViewById<ConstraintLayout>(R.id.address_empty_layout).setVisible(true)
            }
            else{
                if (!addressPicked){
                    selectedAddress = addressList.find { it.isRecentUsed } ?: addressList[0]
                    updateAddressViews()
                }
                addressPicked = false
            }
        })
        goodsViewModel.exchangeRequest.observe(this) { result ->
            if (result.success) {
                // A successful result without an ExchangeRewardModel shows a toast and stays on
                // this screen.
                val exchangeResult = result.obj as ExchangeRewardModel?
                if (exchangeResult == null){
                    AppToast.showNeutralToast(R.string.in_picture_loading)
                    return@observe
                }
                Router.navigate("/mall/result") {
                    withParcelable("exchangeResult",exchangeResult)
                    withBoolean("fromCheckout", true)
                }

                // Finishing after navigating keeps the completed checkout off the back stack.
                finish()
            } else {
                // A failure whose message is null or empty shows no dialog.
                val message = result.obj as String? ?: ""
                if (message.isNotEmpty()) {
                    DialogUtils.showAppAlertDialog(this, getString(R.string.exchange_failed), message, getString(
                            R.string.ok))
                }
            }
        }
    }

    override fun initViews() {
        // Dark status-bar icons are requested only in day mode.
        if (!isNightMode()){
            StatusBarUtils.setLightStatusBar(this, true)
        }
        findViewById<View>(R.id.toolbar_divide).setVisible(false)
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.counter_check_out)
        inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        findViewById<ColorfulTextView>(R.id.buy_btn).setClickListener {
            AnalyticsTracker.trackExchangeShopConfirmClick()
            // Each type is checked before exchangeGoods is called; any failed check returns from
            // the click handler without a request.
            when (goodsInfo.itemInfo.type) {
                1,2,3,6 -> {
                    goodsViewModel.exchangeGoods(goodsInfo.id)
                }
                4 -> {
                    // An address is required here; it comes from the list observer or from the
                    // picker result.
                    selectedAddress.also { address ->
                        if (address!=null){
                            goodsViewModel.exchangeGoods(goodsInfo.id, ExtendInfoDto(name = address.name, phoneNo = address.phone, addr = address.address))
                        }
                        else{
                            AppToast.showNeutralToast(R.string.input_address)
                            return@setClickListener
                        }
                    }

                }
                7,8,9 ->{
                    val account = findViewById<ColorfulEditView>(R.id.account_edit).text.toString()
                    if (account.isNotEmpty()) {
                        // Type 7, and types 8 or 9 with accountType 1, need exactly 11 characters;
                        // other account types are sent with any non-empty text, e.g. type 8,
                        // accountType 2 and "ABC1234".
                        if ((goodsInfo.itemInfo.type ==7
                            || goodsInfo.itemInfo.accountType == 1) && account.length != 11) {
                            AppToast.showNeutralToast(R.string.telephone_is_not_correct)
                            return@setClickListener
                        }
                        // Type 7 sends the text as phoneNo, while types 8 and 9 send it as
                        // accountNo together with the item's accountType.
                        if (goodsInfo.itemInfo.type ==7){
                            goodsViewModel.exchangeGoods(goodsInfo.id, ExtendInfoDto(phoneNo = account))
                        }
                        else{
                            goodsViewModel.exchangeGoods(goodsInfo.id, ExtendInfoDto(accountNo = account, accountType = goodsInfo.itemInfo.accountType))
                        }
                    } else {
                        // The empty-input prompt follows the same phone-versus-plate rule as the
                        // field setup.
                        @StringRes val text :Int = if (goodsInfo.itemInfo.type ==7 ||goodsInfo.itemInfo.accountType != 2) R.string.input_phone_number else R.string.input_vehicle_plate_number
                        AppToast.showNeutralToast(text)
                    }
                }
                else->{
                    AppToast.showNeutralToast(R.string.unsupported_to_exchange)
                }
            }

        }
        // Opens the address picker in selection mode; its result comes back through
        // onActivityResult with code 12.
        findViewById<ConstraintLayout>(R.id.address_empty_layout).setClickListener {
            Router.navigate("/user/address",12) {
                withBoolean("selectedMode",true)
            }
        }
        findViewById<ConstraintLayout>(R.id.address_layout).setClickListener {
            Router.navigate("/user/address",12) {
                withBoolean("selectedMode",true)
                // Passes the current address id, or -1 when none is selected.
                withInt("addressId",selectedAddress?.id ?: -1)
            }
        }

    }

}
