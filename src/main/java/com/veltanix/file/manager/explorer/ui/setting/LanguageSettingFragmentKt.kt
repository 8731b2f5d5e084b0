/*
 * Builds the language picker: a lazy list of supported locales, each row showing the language's
 * name in itself and in English, with the current choice highlighted and check-marked. The screen
 * starts with no selection. A launched effect then reads the saved language code from the
 * "lang-set" preferences, or falls back to a default, and writes the result into a shared state
 * holder. Rows read that holder to decide selection, and a click updates it and persists the
 * choice.
 */
package com.veltanix.file.manager.explorer.ui.setting

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asComposeColorFilter
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.base.utils.capitalizeDisplayName
import com.veltanix.file.manager.explorer.base.utils.locales
import com.veltanix.file.manager.explorer.ui.base.SystemBars
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import java.util.Locale

@Composable
fun LanguageSettingItem(
    locale: Locale = Locale.FRENCH,
    selected: Boolean = true,
    onClick: (locale: Locale) -> Unit = {}
) = Box(modifier = Modifier
    .fillMaxWidth()
    .clickable { onClick(locale) }, contentAlignment = Alignment.TopStart) {
    // Name written in the locale's own language; the second text line below uses English instead.
    val currLocaleDisplayName = locale.capitalizeDisplayName(locale)
    val selectedColor =LocalColors.current.primary600
    Column(modifier = Modifier.padding(20.dp, 10.dp)) {
        Text(
            text = currLocaleDisplayName,
            color = if (selected) selectedColor else LocalColors.current.font2,
            style = LocalTypography.current.textStyleHeadDisplay1,
        )
        val englishDisplayName = locale.capitalizeDisplayName(Locale.ENGLISH)
        Text(
            modifier = Modifier.padding(top = 1.dp),
            text = englishDisplayName,
            color = if (selected) selectedColor else LocalColors.current.font3,
            style = LocalTypography.current.textStyleComment1,
        )
    }
    // Only the selected row gets the check mark, tinted with the same highlight colour as its
    // text.
    if (selected) {
        Image(
            painter = painterResource(R.drawable.app_svg_just_select),
            modifier = Modifier
                .padding(end = 16.dp)
                .align(Alignment.CenterEnd),
            contentDescription = null,
            colorFilter = if (Build.VERSION.SDK_INT >= 29) {
                ColorFilter.tint(selectedColor)
            } else {
                // Below API 29 the tint is built as a platform PorterDuff filter in SRC_IN mode,
                // which keeps the icon's shape and replaces its colour, then converted to a
                // Compose filter.
                PorterDuffColorFilter(selectedColor.toArgb(), PorterDuff.Mode.SRC_IN).asComposeColorFilter()
            }
        )
    }
}

@Composable
fun LanguageSettingScreen(
    languageChanged:() -> Unit,
) {
    val context = LocalContext.current

    // Starts as null, so until the effect below has run no row matches and nothing is shown as
    // selected.
    val currLocal = remember {
        mutableStateOf<Locale?>(null)
    }

    LaunchedEffect(Unit){
        val spVal = context.getSharedPreferences("lang-set", Context.MODE_PRIVATE)
        // A missing key and a stored null both become the empty string, which takes the fallback
        // branch.
        val sp = spVal.getString("SP_KEY_CURR_LANGUAGE_CODE", "") ?: ""

        // Without a saved choice, use the system language if supported, else English
        val defaultLocal = if (sp.isEmpty()){
            // Rebuilding from the language alone drops country and variant, so a system locale
            // such as en_US becomes plain en. The membership test uses Locale equality, so it
            // matches only a list entry with that same bare language.
            val systemLocal = Locale(Locale.getDefault().language)

            if (systemLocal in locales) {
                Locale(systemLocal.language)
            } else {
                Locale.ENGLISH
            }
        }else{
            // A saved code is used as stored, without checking it against the list.
            Locale(sp)
        }
        currLocal.value = defaultLocal
    }

    TFTheme{
        SystemBars(
            lightStatusBar = true,
        ){
            LazyColumn {
                itemsIndexed(locales) { index, locale ->
                    LocaleListItemContent(index, locale, currLocal, context, languageChanged)
                }
            }
        }
    }
}
