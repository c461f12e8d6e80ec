/*
 * Builds the account tab as one lazy column whose rows are chosen from view-model state: the
 * signed-in email, the subscription flag and the selected form index decide whether the login,
 * register or password-reset form, the subscribe button and the logout row appear. Notification
 * permission is kept in local state, read once on entry and read again on every lifecycle resume
 * through an observer that is added and removed with the lifecycle. Legal link rows take URLs from
 * a JSON file in the assets and pass them to the view model, which shows its URL screen when its
 * flag is set.
 */
package fr.taltavan.newspaperapp.app.account

import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import io.didomi.sdk.Didomi
import java.io.IOException
import timber.log.Timber

@Composable
fun MyAccountScreen(
    modifier: Modifier,
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // Starts as false until the effect below reads the real value, so the activate-notifications
    // row can show for the first frame.
    val isNotificationsEnabled: MutableState<Boolean> = remember { mutableStateOf(false) }

    // The Unit key makes this run once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        isNotificationsEnabled.value = AppUtils.areNotificationsEnabled(mainActivity)
    }

    // Refresh the notification state each time the screen is resumed
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Holding the lambda in updated state lets the observer always call the latest refresh without
    // being registered again.
    val currentRefresh = rememberUpdatedState<() -> Unit> {
        isNotificationsEnabled.value = AppUtils.areNotificationsEnabled(mainActivity)
    }

    // Keyed only on the lifecycle, so a new owner removes the old observer in onDispose and
    // registers a fresh one.
    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                currentRefresh.value()
            }
        }

        // Adding an observer to an already resumed lifecycle dispatches ON_RESUME at once, so the
        // state is also refreshed right after registration.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }

    LazyColumn(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.white))
            .padding(vertical = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        item {
            AccountLogo(modifier = Modifier, R.drawable.ic_trans)
        }
        item {
            // An empty email string means no user is signed in, so the email header is omitted.
            if (viewModel.accountEmail.value != "") {
                Text(
                    modifier = Modifier.padding(bottom = 16.dp),
                    text = viewModel.accountEmail.value,
                    fontFamily = poppinsFontSemiBold,
                    fontSize = 22.sp,
                    color = colorResource(R.color.grayDark),
                    textAlign = TextAlign.Center
                )
            }
        }
        item {
            // The subscribe button only appears while the account has no subscription.
            if (!viewModel.accountIsSubscribed.value) {
                AccountSubscribeButton(
                    Modifier.fillMaxWidth(),
                    onClick = {
                        viewModel.purchaseWithPaywall("account_subscribe")
                    }
                )
            }
        }
        item {
            if (viewModel.accountEmail.value == "") {
                // Form index 0 shows login, 1 register and 2 password reset; any other value shows
                // no form.
                when (viewModel.selectedAccountItem.intValue) {
                    0 -> AccountLogin(mainActivity, viewModel)
                    1 -> AccountRegister(mainActivity, viewModel)
                    2 -> AccountForgetPassword(mainActivity, viewModel)
                }
            }
        }
        item {
            AccountRestorePurchases(viewModel, mainActivity)
        }
        item {
            if (!isNotificationsEnabled.value) {
                AccountActivatePushNotification(mainActivity)
            } else {
                Spacer(Modifier.height(16.dp))
            }
        }

        // Links configuration bundled in the assets
        var parsedCredentials: Credentials? = null
        // The assets file is read and parsed each time the list content is built; only a read
        // failure is caught, and it is logged before falling back.
        try {
            val json = mainActivity.assets.open("credentials.json").bufferedReader(Charsets.UTF_8).use { it.readText() }
            // The anonymous TypeToken subclass supplies the target type to Gson.
            parsedCredentials = Gson().fromJson<Credentials>(json, object : TypeToken<Credentials>() {}.type)
        } catch (e: IOException) {
            Timber.e(e.localizedMessage)
        }
        // A default-constructed Credentials is used when reading failed, so the link rows below
        // still have an object to read.
        val credentials: Credentials = parsedCredentials ?: Credentials()

        item {
            AccountUnderlinedClickableText(
                stringResource(R.string.about),
                onClickAction = {
                    viewModel.showAccountAboutScreen.value = true
                }
            )
        }
        item {
            // Each link row sets both the flag that opens the URL screen and the URL it should
            // load, after passing the link through addLiseuseToUrl.
            AccountUnderlinedClickableText(
                stringResource(R.string.legal_notice),
                onClickAction = {
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = AppUtils.addLiseuseToUrl(credentials.links.legal_notice.toString())
                }
            )
        }
        item {
            AccountUnderlinedClickableText(
                stringResource(R.string.terms_and_conditions),
                onClickAction = {
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = AppUtils.addLiseuseToUrl(credentials.links.terms_and_conditions.toString())
                }
            )
        }
        item {
            AccountUnderlinedClickableText(
                stringResource(R.string.terms_of_use),
                onClickAction = {
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = AppUtils.addLiseuseToUrl(credentials.links.terms_of_use.toString())
                }
            )
        }
        item {
            AccountUnderlinedClickableText(
                stringResource(R.string.privacy_policy),
                onClickAction = {
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = AppUtils.addLiseuseToUrl(credentials.links.privacy_policy.toString())
                }
            )
        }
        item {
            AccountUnderlinedClickableText(
                stringResource(R.string.consent),
                onClickAction = {
                    if (Didomi.getInstance().isReady) {
                        Didomi.getInstance().forceShowNotice(mainActivity)
                    } else {
                        Toast.makeText(mainActivity, "Not ready", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            )
        }
        item {
            RemoveAccountUnderlinedClickableText(
                stringResource(R.string.remove_account),
                onClickAction = {
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = AppUtils.addLiseuseToUrl("https://privacy.publisher.example/")
                }
            )
        }
        item {
            // The extra gap and the logout row appear only when an email is present.
            if (viewModel.accountEmail.value != "") {
                Spacer(Modifier.height(32.dp))
            }
        }
        item {
            if (viewModel.accountEmail.value != "") {
                AccountLogout(viewModel, mainActivity)
            }
        }
        item {
            AccountScreenSpace()
        }
    }
}

@Composable
@Preview
fun MyAccountScreenPreview() {
    // The preview builds its own activity and view model directly instead of receiving them from a
    // host.
    MyAccountScreen(Modifier, MainActivity(), NewspaperViewModel())
}
