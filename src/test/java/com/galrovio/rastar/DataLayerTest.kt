package com.galrovio.rastar

import android.os.Looper
import com.galrovio.rastar.account.AccountManager
import com.galrovio.rastar.data.model.PhoneLoginDto
import com.galrovio.rastar.data.model.TokenModel
import com.galrovio.rastar.global.GlobalDataSource
import com.galrovio.rastar.repository.BBSRemoteDataSource
import com.galrovio.rastar.repository.UserRemoteDataSource
import com.galrovio.rastar.viewmodel.LoginViewModel
import com.galrovio.repository.exception.ServiceError
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL
import java.util.concurrent.TimeUnit

/** GlobalDataSource's loads, sign-in, token refresh and the envelope's error codes, against the backend replacement. */
@RunWith(RobolectricTestRunner::class)
class DataLayerTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() = Backend.ensureRunning()
        private var phoneNo = 13900000100L
    }

    @Before fun freshBus() = Steps.freshEventBus()
    @After fun signOut() = AccountManager.logout()

    private fun idleUntil(done: () -> Boolean): Boolean {
        repeat(200) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS); Thread.sleep(25)
        }
        return done()
    }

    private fun smsCode(phone: String) =
        Regex("\"code\":\"(\\w+)\"").find(URL("http://127.0.0.1:${System.getProperty("backend.port", "8800")}/stub/sms?phone=$phone").readText())!!.groupValues[1]

    private fun login(): TokenModel = runBlocking {
        val phone = "${phoneNo++}"
        UserRemoteDataSource.sendVerificationCode(phone)
        UserRemoteDataSource.phoneLogin(PhoneLoginDto(null, null, phone, smsCode(phone), null)).token
    }

    private fun serviceError(call: suspend () -> Unit): ServiceError =
        try { runBlocking { call() }; throw AssertionError("no error") } catch (e: ServiceError) { e }

    @Test
    fun firstRunLoadsAgreementHomeModulesAndFaces() {
        assertTrue(idleUntil { GlobalDataSource.agreement.value != null && GlobalDataSource.homeList.value != null && GlobalDataSource.faceList.value != null })
        assertTrue(GlobalDataSource.agreement.value!!.versionNo > 0)
        assertTrue(GlobalDataSource.homeList.value!!.isNotEmpty())
        assertFalse(GlobalDataSource.faceList.value!!.first { it.location == 1 }.faceItemModelList.isNullOrEmpty())
    }

    @Test
    fun phoneCodeLoginStoresTheTokenAndLoadsTheAccount() {
        val vm = LoginViewModel()
        val phone = "${phoneNo++}"
        vm.sendVerificationCode(phone)
        assertTrue(idleUntil { vm.riskInfoLiveData.value != null })
        vm.phoneLogin(PhoneLoginDto(null, null, phone, smsCode(phone), null))
        assertTrue(idleUntil { GlobalDataSource.userInfo.value != null && GlobalDataSource.material.value != null && GlobalDataSource.rolePermissions != null })
        assertTrue(AccountManager.isAccessTokenValid())
        assertTrue(GlobalDataSource.userInfo.value!!.id > 0)
    }

    @Test
    fun expiredAccessTokenIsRefreshedBeforeTheCall() {
        System.setProperty("backend.stub.accessTtlMs", "800")
        val token = try { login() } finally { System.clearProperty("backend.stub.accessTtlMs") }
        Thread.sleep(900)
        // the server has let it expire while the stored expiry still says valid: 4002 comes back
        AccountManager.saveToken(token.copy(accessTokenValidTime = System.currentTimeMillis() + 60_000))
        assertEquals(4002, serviceError { UserRemoteDataSource.getUserInfo() }.originResult.code)
        // stored as expired: the interceptor refreshes it first
        AccountManager.saveToken(token)
        assertTrue(runBlocking { UserRemoteDataSource.getUserInfo() }.id > 0)
        assertNotEquals(token.accessToken, AccountManager.getCachedToken()!!.accessToken)
        assertTrue(AccountManager.isAccessTokenValid())
    }

    @Test
    fun failedRefreshDropsTheTokenAndTheCallAsksForLogin() {
        AccountManager.saveToken(TokenModel("at-gone", "rt-unknown", System.currentTimeMillis() - 1))
        val e = serviceError { UserRemoteDataSource.getUserInfo() }
        assertEquals(4001, e.originResult.code)
        assertFalse(AccountManager.hasToken())
        assertEquals(4005, serviceError { UserRemoteDataSource.refreshToken("rt-unknown") }.originResult.code)
    }

    @Test
    fun aListThatCameBackNotFoundLoadsAgainOnRefresh() {
        val page = com.galrovio.rastar.livedata.PageLiveData<Int>()
        page.showLoading(true)
        page.onError(com.galrovio.rastar.exception.ServiceError("无数据", com.galrovio.rastar.data.model.Result(null, "NOT_FOUND", 4004, "无数据")))
        page.showLoading(true)
        assertEquals(1, page.state.value)
    }

    @Test
    fun pageParsesRecordsAndTotals() {
        val page = runBlocking { BBSRemoteDataSource.getPlateList() }
        assertTrue(page.records.isNotEmpty())
        assertTrue(page.total >= page.records.size)
    }
}
