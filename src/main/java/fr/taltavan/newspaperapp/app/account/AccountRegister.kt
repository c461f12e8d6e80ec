/*
 * Renders the account-creation form as a rounded Compose card and passes the entered email and
 * both passwords to the view model's register call. Three remembered text states drive two error
 * flags and the create button's state. The button is transparent and drawn over a background image
 * that swaps between enabled and disabled looks. The terms links and the tab links only write view
 * model state, so the screen that opens next depends on whoever observes those values. Link
 * targets come from a credentials.json asset, with a default Credentials used when it can't be
 * read.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.credentials.Credentials
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel
import android.content.Context
import android.view.inputmethod.InputMethodManager
import java.io.IOException
import timber.log.Timber

/**
 * The activity supplies the asset manager, the input method service and the focused view. The view
 * model receives the registration call and all navigation state changes.
 */
@Composable
fun AccountRegister(mainActivity: MainActivity, viewModel: NewspaperViewModel) {

    // These flags are remembered across recompositions and are written only inside the field
    // change callbacks, so each reflects the last edit to its own field. They start false on first
    // composition.
    val isPasswordMinError = remember { mutableStateOf(false) }
    val isPasswordMismatchError = remember { mutableStateOf(false) }

    // Runs on every composition because it isn't wrapped in remember. The fallback to
    // Credentials() covers both a failed read, where the catch yields null, and a parse that
    // returns null.
    val credentials : Credentials = try {
        mainActivity.assets.open("credentials.json").bufferedReader().use { reader ->
            Gson().fromJson<Credentials>(reader.readText(), object : TypeToken<Credentials?>() {}.type)
        }
    } catch (exception: IOException) {
        // Only IOException is caught here, so the failure is logged and the card still renders
        // with default links.
        Timber.e(exception.localizedMessage)
        null
    } ?: Credentials()

    // The 16dp outer padding is applied before the background, so the grey rounded card is inset
    // from the screen edges. The padding added inside the children sets the spacing within the
    // card.
    Column(
        modifier = Modifier
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp)
            .background(colorResource(R.color.grayLight), RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // User icon
        Icon(
            painter = painterResource(id = R.drawable.ic_user),
            contentDescription = "user_icon",
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            tint = colorResource(R.color.colorPrimary)
        )

        // "Create account" title
        Text(
            text = stringResource(R.string.create_account),
            color = colorResource(R.color.grayDark),
            fontSize = 14.sp,
            fontFamily = poppinsFontSemiBold,
        )

        // "Email address" text
        Text(
            text = stringResource(R.string.email_address),
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, bottom = 2.dp)
        )

        // Email edit text
        val emailText = remember { mutableStateOf("") }
        // Arguments are positional: modifier, placeholder, a flag that is false here and true for
        // both password fields, the change callback, then the current value. The field shows
        // whatever emailText holds, so an edit appears only after the callback writes it.
        LoginTextField(
            Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
            "user@mail.example",
            false,
            { emailText.value = it },
            emailText.value
        )

        // "Password" text
        Text(
            text = stringResource(R.string.password),
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, bottom = 2.dp)
        )

        // Password edit text
        val passwordText = remember { mutableStateOf("") }
        // The callback updates both the error flag and the stored text on each keystroke. Changing
        // this field doesn't recompute the mismatch flag, which is set only by the confirm field.
        LoginTextField(
            Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
            "*****************",
            true,
            {
                // The length bounds here pair with the >= 8 check that enables the create button,
                // so a 7-character password both shows the error and keeps the button disabled.
                // The minimum-length error shows only for 2 to 7 characters. An empty or
                // 1-character password shows no error, and 8 or more clears it. For example, "abc"
                // shows it, while "" and "abcdefgh" do not.
                isPasswordMinError.value = it.length in 2..7
                // Without this write the field would keep showing the old value, because the
                // displayed text is read back from this state.
                passwordText.value = it
            },
            passwordText.value
        )

        // "Confirm password" text
        Text(
            text = stringResource(R.string.confirm_password),
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontMedium,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 12.dp, bottom = 2.dp)
        )

        // Confirm password edit text
        val confirmPasswordText = remember { mutableStateOf("") }
        // The confirm field compares itself against the password as it stands when the confirm
        // field is edited.
        LoginTextField(
            Modifier.padding(start = 16.dp, end = 16.dp, bottom = 6.dp),
            "*****************",
            true,
            {
                // Stored before the comparison below, so the check sees the new text rather than
                // the previous keystroke.
                confirmPasswordText.value = it
                // A one-character confirmation never shows the error. For example, with password
                // "abcdefgh", typing "a" shows nothing, "ab" shows the error, and "abcdefgh"
                // clears it.
                isPasswordMismatchError.value = confirmPasswordText.value.length > 1 && confirmPasswordText.value != passwordText.value
            },
            confirmPasswordText.value
        )

        // 'Error password minimum length' text
        if (isPasswordMinError.value) {
            // Shown just under the confirm field. It can appear together with the mismatch error,
            // stacked in this order.
            Text(
                text = stringResource(R.string.password_minimum_length),
                color = colorResource(android.R.color.holo_red_dark),
                fontSize = 12.sp,
                fontFamily = poppinsFontMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 2.dp)
            )
        }

        // 'Error different password' text
        if (isPasswordMismatchError.value) {
            // Uses the same red style and padding as the minimum-length error, so the two messages
            // line up when both are visible.
            Text(
                text = stringResource(R.string.different_password),
                color = colorResource(android.R.color.holo_red_dark),
                fontSize = 12.sp,
                fontFamily = poppinsFontMedium,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 2.dp)
            )
        }

        // Condition text row
        Row(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The trailing space inside the string separates this text from the underlined link
            // beside it in the row.
            Text(
                text = "${stringResource(R.string.by_logging_in_i_accept_the)} ",
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontRegular,
            )
            // Tapping this sets the show flag first, then the URL, inside a single click handler.
            Text(
                text = stringResource(R.string.cgv),
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold,
                style = TextStyle(textDecoration = TextDecoration.Underline),
                modifier = Modifier.clickable {
                    // Opening the URL screen depends on both values. Whatever reads them sees the
                    // flag and the selected link set together here.
                    viewModel.showAccountUrlScreen.value = true
                    // The template turns a null link into the literal text "null" rather than
                    // throwing.
                    viewModel.selectedAccountUrl.value = "${credentials.links.cgv}"
                }
            )
            // Padded with spaces on both sides so the two underlined links don't run into it.
            Text(
                text = " ${stringResource(R.string.and)} ",
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontRegular,
            )
            // Behaves like the link above but selects the other URL from the same credentials
            // links.
            Text(
                text = stringResource(R.string.cgu),
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold,
                style = TextStyle(textDecoration = TextDecoration.Underline),
                modifier = Modifier.clickable {
                    // Follows the same order as the first link: raise the flag, then set the URL.
                    viewModel.showAccountUrlScreen.value = true
                    viewModel.selectedAccountUrl.value = "${credentials.links.cgu}"
                }
            )
        }

        // Create account button
        val buttonBackgroundRes = if (emailText.value.isNotEmpty() && passwordText.value.length >= 8 && confirmPasswordText.value.length >= 8) R.drawable.try_free_button_background else R.drawable.try_free_button_disabled_background
        // Children are drawn in order, so the image sits at the bottom, the label in the middle
        // and the transparent button on top where it receives taps. The background choice above
        // repeats the button's enabled condition, so the look and the clickability match. For
        // example, email "a", password "abcdefgh" and confirm "zzzzzzzz" enable it, because
        // matching isn't checked here.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(top = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Fills the box width. Its drawable is the only thing that shows whether the button is
            // enabled, since both container colors are transparent.
            Image(
                painter = painterResource(id = buttonBackgroundRes),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth()
            )
            // Kept outside the button's own content lambda, which is empty, so the label stays
            // visible whether or not the button is enabled.
            Text(
                text = stringResource(R.string.create_account),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold
            )
            // Transparent button laid over the background image
            Button(
                onClick = {
                    viewModel.register(mainActivity, emailText.value, passwordText.value, confirmPasswordText.value)
                    val imm = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    mainActivity.currentFocus?.let { imm.hideSoftInputFromWindow(it.windowToken, 0) }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                enabled = emailText.value.isNotEmpty() && passwordText.value.length >= 8 && confirmPasswordText.value.length >= 8,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                )
            ) {}
        }

        // Go to login screen
        Row(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Its trailing space separates it from the underlined connect link that follows.
            Text(
                text = "${stringResource(R.string.already_have_an_account)} ",
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontRegular,
            )
            // Writing 0 to the selected account item switches the account screen to another tab.
            // No form state is cleared.
            Text(
                text = stringResource(R.string.connect),
                // Login tab
                modifier = Modifier.clickable { viewModel.selectedAccountItem.intValue = 0 },
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold,
                style = TextStyle(textDecoration = TextDecoration.Underline)
            )
        }

        // Forget password text
        Text(
            text = stringResource(R.string.forgotten_password),
            // Forgotten password tab
            modifier = Modifier.clickable { viewModel.selectedAccountItem.intValue = 2 },
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontSemiBold,
            style = TextStyle(textDecoration = TextDecoration.Underline)
        )

        // Adds fixed space below the last link so the card's bottom rounded edge doesn't crowd the
        // text.
        Spacer(Modifier.height(20.dp))
    }
}

/**
 * Builds new MainActivity and NewspaperViewModel instances directly rather than receiving them
 * from a running app.
 */
@Preview
@Composable
fun AccountRegisterPreview() {
    // Passes the freshly built instances straight into the form composable.
    AccountRegister(MainActivity(), NewspaperViewModel())
}
