/*
 * Provides a text-style subscribe button, 50 dp tall, whose container is transparent so only the
 * primary-coloured label shows. Clicks go straight to the caller's onClick. The height is appended
 * after the caller's modifier.
 */
package fr.taltavan.newspaperapp.app.account

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

@Composable
fun AccountSubscribeButton(modifier: Modifier = Modifier, onClick: () -> Unit) {
    // Only the container colour is overridden, and every other button colour keeps the Material
    // default. Zero vertical content padding leaves the whole 50 dp for the 16 sp label.
    Button(
        onClick = onClick,
        modifier = modifier.height(50.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent,
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 0.dp),
    ) {
        Text(
            text = stringResource(id = R.string.subscribe),
            fontSize = 16.sp,
            fontFamily = poppinsFontSemiBold,
            color = colorResource(id = R.color.colorPrimary)
        )
    }
}

@Preview
@Composable
fun AccountSubscribeButtonPreview() {
    // The trailing empty lambda fills onClick, so clicking does nothing in the preview.
    AccountSubscribeButton(Modifier.fillMaxWidth()) {}
}
