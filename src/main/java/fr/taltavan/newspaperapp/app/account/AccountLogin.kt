/*
 * Renders a login card in Compose, with email and password fields whose text lives in remembered
 * local state. Each password edit recomputes a length-error flag. The same typed values decide
 * whether the login button is drawn as active and whether it can be clicked. Pressing it passes
 * the email, the password and the activity to viewModel.login, then hides the soft keyboard. The
 * "create account" and "forgotten password" links only write an integer into
 * viewModel.selectedAccountItem.
 */
package fr.taltavan.newspaperapp.app.account

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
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
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold
import fr.taltavan.newspaperapp.app.main.MainActivity
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * Builds MainActivity and NewspaperViewModel with their no-argument constructors so the card can
 * render in the IDE preview without any navigation around it.
 */
@Preview
@Composable
fun AccountLoginPreview() {
    AccountLogin(
        mainActivity = MainActivity(),
        viewModel = NewspaperViewModel(),
    )
}

/**
 * mainActivity has two roles: it is the context handed to viewModel.login, and it supplies the
 * input method service and the focused view used to dismiss the keyboard. viewModel is written to
 * on link taps and login, and is never read while drawing.
 */
@Composable
fun AccountLogin(
    mainActivity: MainActivity,
    viewModel: NewspaperViewModel
) {
    // Starts false, so no error shows before the user types. It is only reassigned inside the
    // password field's onTextChange, so it always reflects the most recent password edit.
    var isPasswordMinError by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
            .background(
                color = colorResource(R.color.grayLight),
                shape = RoundedCornerShape(16.dp)
            )
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // User icon
        Icon(
            painter = painterResource(id = R.drawable.ic_user),
            contentDescription = "user_icon",
            modifier = Modifier
                .padding(top = 16.dp, bottom = 8.dp),
            tint = colorResource(R.color.colorPrimary)
        )

        // Title text
        Text(
            text = stringResource(id = R.string.login_title),
            color = colorResource(R.color.grayDark),
            fontSize = 14.sp,
            fontFamily = poppinsFontSemiBold,
        )

        // "Email address" label
        Text(
            text = stringResource(id = R.string.email_address),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 0.dp, top = 12.dp, bottom = 2.dp),
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontMedium,
        )

        // Email address text field
        var emailText by remember { mutableStateOf("") }
        // The email text is not checked for format here. Any non-empty value counts toward
        // enabling the login button.
        LoginTextField(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 6.dp),
            hintExample = "john.doe@mail.example",
            onTextChange = { emailText = it },
            text = emailText,
        )

        // "Password" label
        Text(
            text = stringResource(id = R.string.password),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 0.dp, top = 12.dp, bottom = 2.dp),
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontMedium,
        )

        // Password text field
        var passwordText by remember { mutableStateOf("") }
        // The onTextChange callback first stores the new text, then derives the error flag from
        // that same value. Both writes happen in one callback, so the flag and the field never
        // disagree.
        LoginTextField(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 6.dp),
            hintExample = "*****************",
            isPasswordTextField = true,
            onTextChange = {
                passwordText = it
                isPasswordMinError =
                    passwordText.length in 2..7
            },
            text = passwordText,
        )

        // The error appears only for lengths 2 through 7. Traced through: an empty field shows no
        // error, 1 character shows no error, 5 characters shows the error, and 8 characters hides
        // it again. A single character therefore leaves the button disabled without any message.
        if (isPasswordMinError) {
            // Password minimum length error text
            Text(
                text = stringResource(id = R.string.password_minimum_length),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 2.dp),
                color = colorResource(id = android.R.color.holo_red_dark),
                fontSize = 12.sp,
                fontFamily = poppinsFontMedium,
            )
        }

        // "No account" & "Create account" text line
        Row(
            modifier = Modifier
                .padding(top = 12.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The trailing space keeps this text from running into the underlined link placed
            // right after it in the Row.
            Text(
                text = stringResource(id = R.string.no_account) + " ",
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontRegular,
            )

            // Tapping sets selectedAccountItem to 1. That write is the link's only effect, and
            // this composable never reads the value back.
            Text(
                text = stringResource(id = R.string.create_account),
                modifier = Modifier
                    .clickable { viewModel.selectedAccountItem.intValue = 1 },
                color = colorResource(R.color.grayDark),
                fontSize = 12.sp,
                fontFamily = poppinsFontSemiBold,
                style = TextStyle(textDecoration = TextDecoration.Underline),
            )
        }

        // "Login" button
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(top = 12.dp, bottom = 8.dp),
            contentAlignment = Alignment.Center
        ) {
            // Button background
            Image(
                painter = painterResource(
                    id = if (emailText.length > 0 && passwordText.length >= 8) {
                        // The Box stacks this image, then the label, then a transparent Button
                        // drawn last. The Button therefore sits on top and receives taps, while
                        // its empty content lets the label underneath show through. The image
                        // choice repeats the Button's enabled condition, so the two must change
                        // together or the look and the clickability will diverge. For example,
                        // email "a" with an 8-character password gives the active background and
                        // an enabled button, while a 7-character password gives the disabled
                        // version of both.
                        R.drawable.try_free_button_background
                    } else R.drawable.try_free_button_disabled_background
                ),
                contentDescription = "Button Background",
                modifier = Modifier
                    .fillMaxWidth()
            )
            // Button title text
            Text(
                text = stringResource(id = R.string.account_login),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold,
            )
            // Transparent button on top
            Button(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                onClick = {
                    viewModel.login(
                        context = mainActivity,
                        email = emailText,
                        password = passwordText
                    )
                    // On login click, hide keyboard
                    val imm =
                        mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val keyboardFocusView: View? = mainActivity.currentFocus
                    if (keyboardFocusView != null) {
                        // Flags 0 requests a plain hide. The call is skipped when no view has
                        // focus, since there is then no window token to pass. This runs after
                        // viewModel.login has been called, whatever that call does.
                        imm.hideSoftInputFromWindow(keyboardFocusView.windowToken, 0)
                    }
                },
                enabled = emailText.length > 0 && passwordText.length >= 8,
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    disabledContainerColor = Color.Transparent,
                )
            ) {

            }
        }

        // "Forgotten password" link
        Text(
            text = stringResource(id = R.string.forgotten_password),
            modifier = Modifier
                .clickable { viewModel.selectedAccountItem.intValue = 2 },
            color = colorResource(R.color.grayDark),
            fontSize = 12.sp,
            fontFamily = poppinsFontSemiBold,
            style = TextStyle(textDecoration = TextDecoration.Underline),
        )

        // Adds bottom space inside the rounded background, below the last link, so the card does
        // not end flush against the text.
        Spacer(
            modifier = Modifier
                .height(20.dp)
        )
    }
}
