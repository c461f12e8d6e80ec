/*
 * Draws a rounded card where the user types an email address and asks for a password reset link.
 * The typed address lives in local Compose state, which drives the text field, the button's
 * enabled flag and its background image. The two underlined links only write a number into the
 * view model's selectedAccountItem and leave the view model to act on it. The button hands the
 * address and the activity to viewModel.forgetPassword, then hides the soft keyboard.
 */
package fr.taltavan.newspaperapp.app.account

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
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
 * Takes the activity as a parameter because the button's handler needs it twice: it is passed to
 * forgetPassword and used to reach the input method service and the focused view.
 */
@Composable
fun AccountForgetPassword(mainActivity: MainActivity, viewModel: NewspaperViewModel) {

    // Padding comes before background in the modifier chain, so the 16dp outer margin stays
    // outside the gray rounded card instead of being filled by it.
    Column (
        modifier = Modifier
            .padding(start = 16.dp, end = 16.dp, top = 16.dp, bottom = 8.dp)
            .background(colorResource(id = R.color.grayLight), RoundedCornerShape(16.dp))
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Icon(
            painter = painterResource(id = R.drawable.ic_user),
            contentDescription = "user_icon",
            modifier = Modifier.padding(top = 16.dp, bottom = 8.dp),
            tint = colorResource(id = R.color.colorPrimary)
        )
        Text(
            fontFamily = poppinsFontSemiBold,
            fontSize = 14.sp,
            color = colorResource(id = R.color.grayDark),
            text = stringResource(id = R.string.forgotten_password),
        )
        Text(
            fontFamily = poppinsFontMedium,
            fontSize = 12.sp,
            color = colorResource(id = R.color.grayDark),
            text = stringResource(id = R.string.email_address),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, end = 0.dp, top = 12.dp, bottom = 2.dp)
        )
        // Because it uses remember rather than rememberSaveable, the typed address survives
        // recomposition but starts again from an empty string whenever the composable leaves the
        // composition.
        val email = remember {
            mutableStateOf("")
        }
        // Keyboard input goes through the lambda into email.value, and the new value is then
        // passed back in, so the field always shows the stored state.
        LoginTextField(Modifier.padding(start = 16.dp, end = 16.dp, top = 0.dp, bottom = 6.dp), "someone@mail.example", false, { email.value = it }, email.value)
        Row(
            modifier = Modifier.padding(top = 12.dp, bottom = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                fontFamily = poppinsFontRegular,
                fontSize = 12.sp,
                color = colorResource(id = R.color.grayDark),
                text = stringResource(id = R.string.already_have_an_account) + " "
            )
            Text(
                fontFamily = poppinsFontSemiBold,
                fontSize = 12.sp,
                color = colorResource(id = R.color.grayDark),
                text = stringResource(id = R.string.connect),
                style = TextStyle(textDecoration = TextDecoration.Underline),
                modifier = Modifier.clickable {
                    // Writing 0 here is the whole action of this link; the view model holds
                    // selectedAccountItem as state and nothing else changes on this screen.
                    viewModel.selectedAccountItem.intValue = 0
                }
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                fontFamily = poppinsFontRegular,
                fontSize = 12.sp,
                color = colorResource(id = R.color.grayDark),
                text = stringResource(id = R.string.no_account) + " "
            )
            Text(
                fontFamily = poppinsFontSemiBold,
                fontSize = 12.sp,
                color = colorResource(id = R.color.grayDark),
                text = stringResource(id = R.string.create_account),
                style = TextStyle(textDecoration = TextDecoration.Underline),
                modifier = Modifier.clickable {
                    // Writes 1 in the same way, so this link and the one above differ only in the
                    // index they store.
                    viewModel.selectedAccountItem.intValue = 1
                }
            )
        }
        // Padding is applied after the height, so the 48dp box loses 12dp at the top and leaves
        // 36dp for its content, which matches the Button's 36dp height.
        Box(modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .padding(top = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Box children stack in order, so this image is the bottom layer. It uses the same
            // isNotEmpty test as the button's enabled flag, so "" shows the disabled background
            // and "a" shows the active one. A single space also counts as not empty.
            Image(
                painter = painterResource(id = if (email.value.isNotEmpty()) R.drawable.try_free_button_background else R.drawable.try_free_button_disabled_background),
                contentDescription = "Button Background",
                modifier = Modifier.fillMaxWidth()
            )
            // The label is drawn as its own layer above the image because the Button below has an
            // empty content lambda.
            Text(
                fontFamily = poppinsFontSemiBold,
                fontSize = 14.sp,
                color = colorResource(id = R.color.secondaryColorPrimary),
                text = stringResource(id = R.string.receive_link),
            )
            // The Button is the top layer, with transparent colors in both enabled and disabled
            // states. It shows no visuals of its own and only catches taps over the image and
            // label.
            Button(
                onClick = {
                          viewModel.forgetPassword(mainActivity, email.value)
                          val imm: InputMethodManager = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                          val view: View? = mainActivity.currentFocus
                          if (view != null) {
                            // Runs only when some view in the activity has focus. Otherwise there
                            // is no window token to pass and the keyboard is left as it is.
                            imm.hideSoftInputFromWindow(view.windowToken, 0)
                          }
                          },
                modifier = Modifier.fillMaxWidth().height(36.dp),
                enabled = email.value.isNotEmpty(),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent, disabledContainerColor = Color.Transparent)
            ) { }
        }
        // Adds 20dp of space inside the card below the button so the rounded background extends
        // past it.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

@Preview()
@Composable
fun AccountForgetPasswordPreview() {
    // Builds a MainActivity and a NewspaperViewModel with their no-argument constructors so the
    // layout can be rendered in the preview.
    AccountForgetPassword(mainActivity = MainActivity(), viewModel = NewspaperViewModel ())
}
