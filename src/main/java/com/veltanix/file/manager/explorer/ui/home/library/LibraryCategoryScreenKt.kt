/*
 * Shows the library's file categories as either a two-column card grid or a divided list, taking
 * each entry's file count and size from CategoryViewModel. CategoryScreen collects the view
 * model's page state and loading flow and shows a full loading screen while the cover is loading.
 * Otherwise it wraps the chosen layout in pull-to-refresh. Every entry's click goes to
 * openCategory. That function finds the nav controller from the fragment hosting the Compose view
 * and opens the app category without a storage check. For the other categories it checks storage
 * access first, then either navigates or asks for permission, and it always sends a click
 * statistics event.
 */
package com.veltanix.file.manager.explorer.ui.home.library

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.fragment.findNavController
import app.filetype.FileCategory
import app.filetype.ViewMode
import com.veltanix.file.manager.explorer.base.utils.buildPath
import com.veltanix.file.manager.explorer.base.utils.formatSize
import com.veltanix.file.manager.explorer.base.utils.navigateWithDefaultOptions
import com.veltanix.file.manager.explorer.ui.navigation.AppNavigator
import com.veltanix.file.manager.explorer.utils.categoryName
import com.veltanix.file.manager.explorer.utils.permission.requestStoragePermission
import com.veltanix.file.manager.explorer.utils.sendStatistics
import com.veltanix.file.manager.explorer.widget.LoadingScreen
import com.veltanix.file.manager.explorer.widget.SquareIcon
import com.veltanix.file.manager.explorer.widget.StyledText
import com.veltanix.file.manager.explorer.ui.theme.LocalColors
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.base.ui.PageState
import com.veltanix.file.manager.explorer.R
import kotlinx.coroutines.launch
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import common.appContext

/**
 * Grid cell with an icon, a label and a bottom line. The bottom Box shares one line between the
 * plural file count on the left and the formatted size pinned to the end, so the size overlaps the
 * count rather than wrapping when both are long.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CategoryCard(
    modifier: Modifier = Modifier,
    @DrawableRes imageResId: Int = R.drawable.app_svg_category_images,
    @StringRes nameRes: Int = R.string.app_Images,
    count: Int = 0,
    size: Long = 0,
    onClick: () -> Unit = {}
) {
    // clip comes before background so the 8dp rounded corners cut both the fill and the click
    // ripple. padding comes after clickable so the whole card, padding included, reacts to taps.
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(8.dp))
            .background(LocalColors.current.background)
            .clickable(onClick = onClick)
            .padding(12.dp)
    ) {

        SquareIcon(
            iconResId = imageResId,
            dimensionSize = 28.dp
        )
        StyledText(
            stringResource(nameRes),
            LocalColors.current.font1,
            LocalTypography.current.textStyleHeadDisplay2,
            Modifier.padding(top = 8.dp)
        )

        Box(
            modifier = Modifier
                .padding(top = 4.dp)
                .fillMaxWidth()
        ) {
            // count is passed twice: first to choose the plural form, then as the format argument.
            // For example, 1 picks the singular string and 5 the plural one, each showing the
            // number.
            StyledText(
                pluralStringResource(
                    R.plurals.app_Files,
                    count,
                    count
                ),
                LocalColors.current.font2,
                LocalTypography.current.textStyleComment1
            )

            // Same formatSize call as in CategoryRow, so both layouts show a category's size
            // identically.
            StyledText(
                formatSize(0, size),
                LocalColors.current.font2,
                LocalTypography.current.textStyleComment1,
                Modifier.align(Alignment.CenterEnd)
            )
        }
    }
}

/**
 * List row with the same data as CategoryCard laid out horizontally. clickable sits before the
 * padding so taps anywhere across the full-width row register.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun CategoryRow(
    @DrawableRes imageResId: Int = R.drawable.app_svg_category_images,
    @StringRes nameRes: Int = R.string.app_Images,
    count: Int = 0,
    size: Long = 0,
    onClick: () -> Unit = {}
) {

    Row(
        modifier = Modifier
            .fillMaxWidth(1f)
            .clickable(onClick = onClick)
            .padding(start = 20.dp, top = 12.dp, end = 15.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {

        SquareIcon(
            iconResId = imageResId,
            dimensionSize = 28.dp
        )
        StyledText(
            stringResource(nameRes),
            LocalColors.current.font1,
            LocalTypography.current.textStyleHeadDisplay2,
            Modifier.padding(start = 12.dp)
        )

        // The weighted spacer takes all free width, pushing the count, size and arrow to the row's
        // end whatever the label length.
        Spacer(Modifier.weight(1f))

        StyledText(
            pluralStringResource(
                R.plurals.app_Files,
                count,
                count
            ),
            LocalColors.current.font2,
            LocalTypography.current.textStyleComment1,
            Modifier.padding(end = 8.dp)
        )
        StyledText(
            formatSize(0, size),
            LocalColors.current.font2,
            LocalTypography.current.textStyleComment1,
            Modifier.padding(end = 8.dp)
        )

        // Trailing arrow uses the theme's icon tint, unlike the category icon, which is drawn
        // without a tint argument.
        SquareIcon(
            iconResId = R.drawable.app_svg_arrow_bold,
            dimensionSize = 16.dp,
            tint = LocalColors.current.iconTint
        )
    }
}


/**
 * currListViewType picks the layout: LIST shows CategoryRows, GRID shows CategoryGrid, and any
 * other mode shows only the refresh indicator.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun CategoryScreen(
    vm: CategoryViewModel = viewModel(),
    currListViewType: ViewMode,
) {
    val view = LocalView.current
    val scope = rememberCoroutineScope()
    // The initial value COMPLETE means the first frame shows the layout rather than the loading
    // cover, until the flow emits.
    val pageState by vm.pageStateFlow.collectAsState(PageState.COMPLETE)
    // The loading flow drives both the pull state and the indicator, so the spinner stays visible
    // while the view model reports loading, not just while the user pulls.
    val listRefreshingState by vm.loadingFlow.collectAsState(false)
    // A pull calls refresh(false), then launches refreshStateCoroutine in the composition scope.
    // That coroutine is cancelled if CategoryScreen leaves composition.
    val refreshState = rememberPullRefreshState(
        refreshing = listRefreshingState,
        onRefresh = {
            vm.refresh(false)
            scope.launch { vm.refreshStateCoroutine() }
        }
    )

    TFTheme {
        // Only COVER_LOADING replaces the content; every other page state shows the layout with
        // pull-to-refresh.
        when (pageState) {
            PageState.COVER_LOADING -> LoadingScreen()

            else -> {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .pullRefresh(refreshState)
                ) {
                    when (currListViewType) {
                        // findFragment runs at click time and looks up the fragment hosting this
                        // Compose view. It throws if the view is not inside a fragment.
                        ViewMode.LIST -> CategoryRows(vm) { category ->
                            openCategory(view.findFragment(), category)
                        }

                        ViewMode.GRID -> CategoryGrid(vm) { category ->
                            openCategory(view.findFragment(), category)
                        }

                        else -> {}
                    }

                    // Drawn after the layout inside the same Box, so the indicator sits on top of
                    // the list, centred at the top.
                    PullRefreshIndicator(
                        refreshing = listRefreshingState,
                        state = refreshState,
                        modifier = Modifier.align(Alignment.TopCenter),
                        backgroundColor = LocalColors.current.background,
                        contentColor = LocalColors.current.primary600
                    )
                }
            }
        }

    }

}

/**
 * Seven cards in four rows of two, each card taking half the width through weight(1f). The last
 * row holds only Downloads. Reading the view model's values here ties what is shown to those
 * values at composition time.
 */
@Composable
fun CategoryGrid(
    vm: CategoryViewModel,
    onCategoryClick: (FileCategory) -> Unit

) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 20.dp)
    ) {
        Spacer(Modifier.height(8.dp))

        Row {
            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_images,
                nameRes = R.string.app_Images,
                count = vm.imageCount.value,
                size = vm.imageSize.value,
                onClick = { onCategoryClick(FileCategory.Image) }
            )

            Spacer(Modifier.width(8.dp))

            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_videos,
                nameRes = R.string.app_Videos,
                count = vm.videoCount.value,
                size = vm.videoSize.value,
                onClick = { onCategoryClick(FileCategory.Video) }
            )
        }

        Row(modifier = Modifier.padding(top = 8.dp)) {
            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_audio,
                nameRes = R.string.app_Audio,
                count = vm.audioCount.value,
                size = vm.audioSize.value,
                onClick = { onCategoryClick(FileCategory.Audio) }
            )

            Spacer(Modifier.width(8.dp))

            // Apps adds two separate counters and two sizes. For example, counts of 3 and 5 show
            // "8 files". CategoryRows uses the same sums, so both layouts agree.
            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_apps,
                nameRes = R.string.app_Apps,
                count = vm.apkFileCount.value + vm.apkCount.value,
                size = vm.apkFileSize.value + vm.apkSize.value,
                onClick = { onCategoryClick(FileCategory.App) }
            )
        }

        Row(modifier = Modifier.padding(top = 8.dp)) {
            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_archives,
                nameRes = R.string.app_Archives,
                count = vm.archiveCount.value,
                size = vm.archiveSize.value,
                onClick = { onCategoryClick(FileCategory.Archive) }
            )

            Spacer(Modifier.width(8.dp))

            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_documents,
                nameRes = R.string.app_Documents,
                count = vm.documentCount.value,
                size = vm.documentSize.value,
                onClick = { onCategoryClick(FileCategory.Document) }
            )
        }

        Row(modifier = Modifier.padding(top = 8.dp)) {
            // The Downloads card shows the view model's other count and size but opens
            // FileCategory.Download. CategoryRows uses the same pairing.
            CategoryCard(
                modifier = Modifier.weight(1f),
                imageResId = R.drawable.app_svg_category_downloads,
                nameRes = R.string.app_Downloads,
                count = vm.otherCount.value,
                size = vm.otherSize.value,
                onClick = { onCategoryClick(FileCategory.Download) }
            )

            Spacer(Modifier.width(8.dp))

            // Empty cell keeps the last card at half width
            Box(Modifier.weight(1f))
        }

        // Bottom spacing so the last card is not flush with the scroll end.
        Spacer(Modifier.height(12.dp))
    }
}

/**
 * Same seven categories, order and values as CategoryGrid, one row each with a divider between
 * them. A category added to one layout has to be added to the other to keep them matching.
 */
@Composable
fun CategoryRows(
    vm: CategoryViewModel,
    onCategoryClick: (FileCategory) -> Unit
) {
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        CategoryRow(
            imageResId = R.drawable.app_svg_category_images,
            nameRes = R.string.app_Images,
            count = vm.imageCount.value,
            size = vm.imageSize.value,
            onClick = { onCategoryClick(FileCategory.Image) }
        )

        RowDivider()

        CategoryRow(
            imageResId = R.drawable.app_svg_category_videos,
            nameRes = R.string.app_Videos,
            count = vm.videoCount.value,
            size = vm.videoSize.value,
            onClick = { onCategoryClick(FileCategory.Video) }
        )

        RowDivider()

        CategoryRow(
            imageResId = R.drawable.app_svg_category_audio,
            nameRes = R.string.app_Audio,
            count = vm.audioCount.value,
            size = vm.audioSize.value,
            onClick = { onCategoryClick(FileCategory.Audio) }
        )

        RowDivider()

        // Same summed app count and size as the grid's Apps card.
        CategoryRow(
            imageResId = R.drawable.app_svg_category_apps,
            nameRes = R.string.app_Apps,
            count = vm.apkFileCount.value + vm.apkCount.value,
            size = vm.apkFileSize.value + vm.apkSize.value,
            onClick = { onCategoryClick(FileCategory.App) }
        )

        RowDivider()

        CategoryRow(
            imageResId = R.drawable.app_svg_category_archives,
            nameRes = R.string.app_Archives,
            count = vm.archiveCount.value,
            size = vm.archiveSize.value,
            onClick = { onCategoryClick(FileCategory.Archive) }
        )

        RowDivider()

        CategoryRow(
            imageResId = R.drawable.app_svg_category_documents,
            nameRes = R.string.app_Documents,
            count = vm.documentCount.value,
            size = vm.documentSize.value,
            onClick = { onCategoryClick(FileCategory.Document) }
        )

        RowDivider()

        // As in the grid, the Downloads row shows the other count and size.
        CategoryRow(
            imageResId = R.drawable.app_svg_category_downloads,
            nameRes = R.string.app_Downloads,
            count = vm.otherCount.value,
            size = vm.otherSize.value,
            onClick = { onCategoryClick(FileCategory.Download) }
        )

        Spacer(Modifier.height(12.dp))
    }
}

// Thin line between two category rows
@Suppress("NOTHING_TO_INLINE")
@Composable
private inline fun RowDivider() {
    // Padding comes before background, so the 0.5dp line is inset 20dp from each side instead of
    // spanning the full width.
    Spacer(
        Modifier
            .padding(horizontal = 20.dp)
            .fillMaxWidth()
            .height(0.5.dp)
            .background(LocalColors.current.divider)
    )
}


/**
 * App categories open without a storage check. Other categories navigate only when storage access
 * is held. Without access and with a non-null fragment, permission is requested; with a null
 * fragment nothing opens. The statistics event is sent on every path.
 */
fun openCategory(
    fragment: Fragment?,
    category: FileCategory,
) {
    // A null fragment gives a null navigator, which is still passed to AppNavigator.
    val navigator = fragment?.findNavController()
    // The app category is routed before the permission check, so it opens even without storage
    // access.
    if (category == FileCategory.App) {
        AppNavigator(navigator).categoryAppScreen()
    } else {
        // The application context serves the pre-Android 11 permission check, so the fragment is
        // not needed for it.
        val context = appContext()

        // From Android 11 (API 30) the check is all-files access via isExternalStorageManager;
        // earlier versions check the READ_EXTERNAL_STORAGE runtime grant.
        val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        }

        // When access is missing and a fragment exists, StoragePermissionGranted.instance is
        // registered as the listener, with requestIfDenied true. No navigation happens on this
        // call.
        if (hasPermission) {
            when (category) {
                // Images, videos and audio share one list screen. The category's enum name is
                // joined to the route through buildPath, so Image, Video and Audio each produce a
                // distinct route to the same screen.
                FileCategory.Image, FileCategory.Video, FileCategory.Audio -> {
                    // The navigator is cast to a nullable NavHostController and called through a
                    // safe call, so a null navigator skips navigation silently.
                    AppNavigator(navigator)
                    (navigator as NavHostController?)?.navigateWithDefaultOptions(
                        route = buildPath(
                            "CategoryImageAudioVideoDirListScreen",
                            category.name
                        )
                    )

                }

                // Documents and archives share a second screen, again told apart by the category
                // name in the route.
                FileCategory.Document, FileCategory.Archive -> {
                    AppNavigator(navigator)
                    (navigator as NavHostController?)?.navigateWithDefaultOptions(
                        route = buildPath(
                            "CategoryArchiveDocumentListScreen",
                            category.name
                        )
                    )
                }

                // Downloads has its own navigator method rather than a built route.
                FileCategory.Download -> {
                    AppNavigator(navigator).categoryDownloadsListScreen()
                }

                else -> {}
            }


        } else if (fragment != null) {
            //ask permission
            requestStoragePermission(
                fragment = fragment,
                listener = StoragePermissionGranted.instance,
                requestIfDenied = true
            )
        }
    }
    // Sent after every branch, including when permission was missing or nothing opened, so each
    // click is counted once under its category name.
    val pair = Pair("type", category.categoryName())
    sendStatistics("category_click", pair)
}
