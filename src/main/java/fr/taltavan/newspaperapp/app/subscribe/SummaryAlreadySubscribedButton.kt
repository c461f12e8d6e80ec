/*
 * Renders the "already subscribed" link for the subscribe summary: an underlined caption with an
 * invisible, full-width button laid over it, shown only while the view model's accountEmail
 * matches the test below. Tapping sets the view model's showDialog flag to true, leaving whatever
 * observes that state to react; nothing here resets it.
 */
package fr.taltavan.newspaperapp.app.subscribe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import fr.taltavan.newspaperapp.R
import fr.taltavan.newspaperapp.app.fonts.poppinsFontMedium
import fr.taltavan.newspaperapp.app.newspaper.NewspaperViewModel

/**
 * The caller's modifier is applied to the inner Box, not the outer Column, so size or padding
 * passed in changes the caption and tap area together.
 */
@Composable
fun SummaryAlreadySubscribedButton(
    modifier: Modifier = Modifier,
    viewModel: NewspaperViewModel,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Box stacks its children on top of each other, both centered, so the caption Row and the
        // Button overlap instead of following one another.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Only offered while no account is signed in
            if (viewModel.accountEmail.value == "") {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.already_subscribed),
                        modifier = Modifier.padding(bottom = 12.dp),
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = poppinsFontMedium,
                            textDecoration = TextDecoration.Underline
                        ),
                        color = colorResource(R.color.grayDark)
                    )
                }
                // The transparent container and empty content keep the button unseen; its 17.dp
                // full-width bounds serve as the tap target over the caption.
                Button(
                    onClick = { viewModel.showDialog.value = true },
                    Modifier
                        .height(17.dp)
                        .fillMaxWidth(),
                    content = {
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent
                    )
                )
            }
        }
    }
}

@Preview
@Composable
fun SummaryAlreadySubscribedButtonPreview() {
    // A fresh NewspaperViewModel built with no arguments; its starting accountEmail decides
    // whether the preview shows anything.
    SummaryAlreadySubscribedButton(viewModel = NewspaperViewModel())
}
