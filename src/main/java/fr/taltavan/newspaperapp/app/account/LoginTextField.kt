/*
 * Wraps a Material 3 OutlinedTextField as a controlled single-line field: the caller owns the
 * text, gets each edit through onTextChange, and the field shows only what it is handed back.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontRegular

/**
 * Single-line field of the account forms, with the hint as placeholder. A password field hides
 * its text and asks for a password keyboard.
 */
@Composable
fun LoginTextField(
    modifier: Modifier,
    hintExample: String,
    isPasswordTextField: Boolean = false,
    onTextChange: (String) -> Unit,
    text: String
) {
    // Because value is the caller's text, an onTextChange that does not store the new string
    // leaves the field unchanged on screen. PasswordVisualTransformation only changes what is
    // drawn, so onTextChange still receives the plain text. Every field that is not a password
    // field asks for the email keyboard. The white container in both focus states and the two
    // border colours are the only colour overrides; the rest come from the Material defaults.
    OutlinedTextField(
        value = text,
        onValueChange = onTextChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = TextStyle(
            color = colorResource(R.color.black),
            fontSize = 14.sp,
            fontFamily = poppinsFontRegular
        ),
        placeholder = {
            Text(
                text = hintExample,
                color = colorResource(R.color.grayMedium),
                fontSize = 14.sp,
                fontFamily = poppinsFontRegular
            )
        },
        singleLine = true,
        visualTransformation = if (isPasswordTextField) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isPasswordTextField) KeyboardType.Password else KeyboardType.Email
        ),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = colorResource(R.color.white),
            unfocusedContainerColor = colorResource(R.color.white),
            focusedBorderColor = colorResource(R.color.colorPrimary),
            unfocusedBorderColor = colorResource(R.color.grayMedium)
        )
    )
}
