/*
 * Shows one image full screen in a Compose view. It turns a uri string into an InputStream from
 * whichever source the uri names: a content provider, a local path, an FTP, SFTP or SMB client, or
 * an http url read through Coil's disk cache. onCreate reads the uri from the fragment arguments
 * before onCreateView builds the UI. The viewer reports its load state into a remembered Compose
 * state. That state picks the overlay drawn above the viewer: a spinner while loading, or an error
 * icon with two messages on failure. The view model is shared with the host activity.
 */
package com.veltanix.file.manager.explorer.ui.viewer.image

import android.content.ContentResolver
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.graphics.Color
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import coil.request.ErrorResult
import coil.request.SuccessResult
import coil.size.Size
import com.renrafen.lib.filemanager.local.manager.LocalFileManagerProvider
import com.renrafen.lib.filemanager.net.Protocol
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.LocalTypography
import com.veltanix.file.manager.explorer.ui.theme.TFTheme
import com.veltanix.file.manager.explorer.utils.file.net.NetClientManager
import com.veltanix.file.manager.explorer.widget.LoadingScreen
import common.appContext
import github.xuqk.kdimageviewer.ImageLoadContinuation
import github.xuqk.kdimageviewer.ImageSizeContinuation
import github.xuqk.kdimageviewer.ImageState
import github.xuqk.kdimageviewer.KdImageViewerWithSource
import java.io.FileInputStream
import java.io.InputStream

class ImageViewerFragment : Fragment() {

    /**
     * activityViewModels scopes this to the host activity, so every fragment of that activity gets
     * the same instance.
     */
    val viewModel: ImageViewerViewModel by activityViewModels()

    /**
     * Reading this before onCreate throws. After onCreate it holds either the argument or an empty
     * string.
     */
    lateinit var uri: String

    /**
     * Picks the source from the uri's prefix, tested in order, and the first match wins. A uri
     * that matches nothing gives null. File managers report failure as a Result, which getOrNull
     * turns into null, so callers only ever get a stream or null.
     */
    suspend fun openImageStream(uri: String): InputStream? {
        // Returns null when the fragment is not attached to a context.
        val context = context ?: return null
        // This check ignores case, as do the local and network checks. Only the later http check
        // is case-sensitive.
        if (uri.startsWith(ContentResolver.SCHEME_CONTENT, true)) {
            return context.contentResolver.openInputStream(uri.toUri())
        } else if (uri.startsWith("/", true)) {
            // An absolute local path goes to the local manager for that path. If no manager
            // handles it, or opening fails, the result is null.
            return LocalFileManagerProvider.getManagerForPath(context, uri)?.openInputStream(uri)
                ?.getOrNull()
        } else if (uri.startsWith(Protocol.FTP.value, true)
            || uri.startsWith(Protocol.SFTP.value, true)
            || uri.startsWith(Protocol.SMB.value, true)
        ) {
            // The network client is looked up by the full url. With no matching client or file
            // manager, the result is null.
            return NetClientManager.findClientByUrl(uri)?.fileManager?.openInputStream(uri)
                ?.getOrNull()
        } else if (uri.startsWith("http")) {
            // Remote images are read from Coil's disk cache, downloading them first when missing
            val key = uri+"-forGallery"
            // The -forGallery suffix keeps this full-size download under its own cache entry,
            // separate from an entry keyed by the bare url. If the loader has no disk cache
            // configured, no stream can be produced.
            val diskCache = Coil.imageLoader(appContext()).diskCache ?: return null
            val snapShot = diskCache.get(key)
            // use closes the snapshot once the file has been taken out of it. The stream is then
            // opened on that file.
            val imageFile = snapShot?.use { it.data.toFile() }
            if(imageFile!=null){
                return FileInputStream(imageFile)
            }else{
                // The download is stored under the same key, so the second lookup below can find
                // the file. The memory cache is skipped: a bitmap found there (a thumbnail of the
                // same url) would answer the request without writing the file.
                val request = ImageRequest.Builder(appContext())
                    .data(uri)
                    .diskCacheKey(key)
                    .memoryCachePolicy(CachePolicy.DISABLED)
                    .size(Size.ORIGINAL)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build()
                // execute is a suspending call, which is why this method is suspend. Size.ORIGINAL
                // asks for full resolution, and RGB_565 asks for a 16-bit bitmap.
                when (val result = Coil.imageLoader(appContext()).execute(request)) {
                    is SuccessResult -> {
                        // A successful request is not enough on its own. The file must now be
                        // found under the key, or the code falls through to the final null.
                        val snapShot = diskCache.get(key)
                        val imageFile = snapShot?.use { it.data.toFile() }
                        if(imageFile!=null){
                            return FileInputStream(imageFile)
                        }
                    }
                    is ErrorResult -> {
                        // A failed download is only logged, and the method then returns null.
                        result.throwable.printStackTrace()
                    }
                }
            }
            return null
        }
        // Reached by uris matching none of the prefixes, for example a relative path.
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments bundle or its uri entry is missing, an empty string is stored, so the
        // lateinit property is still set.
        uri = arguments?.getString("uri") ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The fragment's whole UI is this ComposeView, sized to fill its parent. No XML layout is
        // inflated.
        return ComposeView(inflater.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setContent {
                TFTheme {
                    // remember keeps the state across recompositions. It starts in LOADING so the
                    // spinner shows until SetImageState changes it.
                    val mState = remember {
                        mutableStateOf(ImageState.LOADING)
                    }
                    // Read once per composition and handed to both converters. requireContext
                    // throws if the fragment has no context.
                    val mContext = requireContext()
                    Box(Modifier.fillMaxSize()){
                        // The viewer is drawn first so the LOADING and FAILED overlays below sit on
                        // top of it.
                        KdImageViewerWithSource(
                            imageInputStream = { loadImageUri() },
                            streamToAnimatedDrawableConverter = ImageLoadContinuation(
                                Coil.imageLoader(requireContext()),
                                mContext
                            ),
                            streamToSvgDrawableConverter = ImageSizeContinuation(
                                Coil.imageLoader(requireContext()),
                                mContext
                            ),
                            onStateChange = SetImageState(
                                mState
                            ),
                            onClick = IgnoreTap,
                            onLongPress = TapToggle(
                                this@ImageViewerFragment
                            )
                        )
                        // Any state other than LOADING or FAILED adds nothing over the viewer.
                        when(mState.value){
                            ImageState.LOADING ->{
                                LoadingScreen(Color.White)
                            }
                            ImageState.FAILED ->{
                                // BiasAlignment runs from -1 at the top to 1 at the bottom. So
                                // -0.188 lifts the error column a little above the box's centre,
                                // and the horizontal bias of 0 centres it.
                                Column(
                                    modifier = Modifier
                                        .align(BiasAlignment(0f, -0.188f))){
                                    Image(
                                        painter = painterResource(R.drawable.app_svg_media_play_error_1),
                                        contentDescription = null,
                                        modifier = Modifier
                                            .size(60.dp, 76.dp)
                                            .align(Alignment.CenterHorizontally))
                                    Text(
                                        text = stringResource(R.string.app_Error),
                                        modifier = Modifier
                                            .padding(top = 24.dp)
                                            .align(Alignment.CenterHorizontally),
                                        style = LocalTypography.current.textStyleTabHeadMainToolbar,
                                        fontSize = 20.sp,
                                        color = Color(
                                            0xB2FFFFFF
                                        )
                                    )
                                    // The message is capped at 180 dp wide with centred text, so
                                    // longer strings wrap onto extra lines.
                                    Text(
                                        text = stringResource(R.string.app_Some_errors_occurred),
                                        modifier = Modifier
                                            .padding(top = 6.dp)
                                            .width(180.dp)
                                            .align(Alignment.CenterHorizontally),
                                        style = LocalTypography.current.textStyleContent1,
                                        color = Color(
                                            0xB2FFFFFF
                                        ),
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                            else ->{
                            }
                        }
                    }
                }
            }
        }
    }

}
