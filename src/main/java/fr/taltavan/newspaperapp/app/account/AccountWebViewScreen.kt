/*
 * Shows a web page inside a full-screen modal bottom sheet laid over the main activity, starting
 * just below the status bar on a light gray background. The sheet opens fully expanded, with no
 * drag handle and with a transparent container and scrim. Dismissing it first animates the sheet
 * closed in a coroutine and only then calls the caller's callback. The page is a WebView built
 * once from the given url, with scripting off.
 */
package fr.taltavan.newspaperapp.app.account

import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.AppUtils
import fr.taltavan.newspaperapp.app.main.MainActivity
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountWebViewScreen(
    modifier: Modifier,
    mainActivity: MainActivity,
    onDismiss: () -> Unit,
    url: String
) {
    val scope = rememberCoroutineScope()
    val accountSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // This value is applied as top padding in dp, so the content starts below the status bar.
    val statusBarHeight = AppUtils.getStatusBarHeightDp(mainActivity)

    ModalBottomSheet(
        onDismissRequest = {
            scope.launch {
                // hide() suspends until the closing animation ends, so onDismiss runs only after
                // the sheet is gone; calling it first could remove the sheet mid-animation.
                accountSheetState.hide()
                onDismiss()
            }
        },
        containerColor = Color.Transparent,
        scrimColor = Color.Transparent,
        sheetState = accountSheetState,
        shape = RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        dragHandle = null,
        modifier = modifier
            .fillMaxSize()
            .padding(0.dp),
    ) {
        // This reuses the caller's modifier, so anything it carries applies to both the sheet and
        // this box.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = modifier
                .padding(start = 0.dp, top = statusBarHeight.dp, end = 0.dp, bottom = 0.dp)
                .fillMaxSize()
                .background(colorResource(R.color.grayLight))
        ) {
            // The Column does the vertical scrolling; the WebView's own scrollbars are hidden
            // below.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The factory runs only when the view is first created and there is no update
                // block, so a later change to url does not reload the page.
                AndroidView(
                    factory = { context ->
                        WebView(context).apply {
                            webViewClient = WebViewClient() // keep navigation inside app
                            settings.javaScriptEnabled = false
                            isVerticalScrollBarEnabled = false
                            isHorizontalScrollBarEnabled = false
                            settings.domStorageEnabled = true
                            // With the wide viewport, overview mode zooms out so the page's width
                            // fits the view.
                            settings.loadWithOverviewMode = true
                            settings.useWideViewPort = true
                            settings.builtInZoomControls = false
                            settings.displayZoomControls = false
                            // A transparent page background lets the gray box behind show through.
                            setBackgroundColor(android.graphics.Color.TRANSPARENT)
                            loadUrl(url)

                        }
                    }
                )
            }
        }
    }
}
