/*
 * Lays out a vertical column inside a ConstraintLayout: a read action, a status row and a delete
 * action, each spanning the full width. Each action is a Box whose visuals are declared first and
 * whose transparent Button is declared last. Because it is declared last, the Button sits on top,
 * takes the tap and passes it to the caller's lambda. The rows are chained top to bottom by
 * constraints, and the composable keeps no state of its own.
 */
package fr.taltavan.newspaperapp.app.navigation.doublebuttons

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.download.DrawableWrapper
import fr.taltavan.newspaperapp.app.fonts.poppinsFontSemiBold

/**
 * What read and delete actually do depends entirely on the two lambdas, and the caller's modifier
 * is applied to the outer layout before fillMaxWidth.
 */
@Composable
fun ReadDeleteButtons(
    modifier: Modifier,
    onClickRead: () -> Unit,
    onClickDelete: () -> Unit
) {
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {

        // There is one reference per row, and each row's top constraint points at the reference of
        // the row above it, so reordering the rows means relinking their tops.
        val (readButton, onlineStatus, deleteButton) = createRefs()

        // First button (Read)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(36.dp)
                .constrainAs(readButton) {
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    // With this 8dp margin and the 10dp and 16dp gaps below, the delete row starts
                    // 8 + 36 + 10 + 24 + 16 = 94dp from the top of the layout.
                    top.linkTo(parent.top, margin = 8.dp)
                },
            contentAlignment = Alignment.Center
        ) {

            // Declared before the text and the Button, so in this Box it is drawn underneath both
            // of them.
            Image(
                painter = painterResource(R.drawable.try_free_button_background),
                contentDescription = "Button Background",
                modifier = Modifier
                    .fillMaxWidth()
            )

            // Semi-bold Read text
            Text(
                text = stringResource(R.string.read),
                color = colorResource(R.color.secondaryColorPrimary),
                fontSize = 14.sp,
                fontFamily = poppinsFontSemiBold,
            )

            // Button click area
            Button(
                onClick = onClickRead,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                content = {}
            )
        }

        // This status row has no click handling and only shows what DrawableWrapper is given.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .constrainAs(onlineStatus) {
                    // Hangs from the read button's bottom edge, so changing the read row's 36dp
                    // height moves this row and the delete row together.
                    top.linkTo(readButton.bottom, margin = 10.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            contentAlignment = Alignment.Center
        ) {
            // Online status indicator
            DrawableWrapper(drawableResId = R.drawable.online_status, content = DownloadedLabel)
        }

        // Second button (Delete)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(24.dp)
                .constrainAs(deleteButton) {
                    // Links to the status row rather than the read button, so removing the status
                    // row means pointing this constraint elsewhere.
                    top.linkTo(onlineStatus.bottom, margin = 16.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                },
            contentAlignment = Alignment.Center
        ) {
            // Delete icon
            DrawableWrapper(iconResId = android.R.drawable.ic_menu_delete, content = RemoveLabel)

            // Button click area
            Button(
                onClick = onClickDelete,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(36.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
                content = {}
            )
        }
    }
}

@Preview
@Composable
fun ReadDeleteButtonsPreview() {
    // The empty lambdas make both taps do nothing in the preview.
    ReadDeleteButtons(
        modifier = Modifier,
        onClickRead = {},
        onClickDelete = {}
    )
}
