package fr.taltavan.newspaperapp.app.navigation.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.colorResource

import fr.taltavan.newspaperapp.R

/**
 * Semi-transparent overlay with a progress indicator. Its tap handler does nothing, so taps stop
 * here and never reach the screens drawn beneath it.
 */
@Composable
fun LoadingView(isVisible: Boolean, modifier: Modifier = Modifier) {
    if (isVisible) {
        Box(
            modifier = modifier
                .background(Color.Black.copy(alpha = 0.3f))
                .pointerInput(Unit) { detectTapGestures { } },
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = colorResource(R.color.colorPrimary))
        }
    }
}
