/*
 * Shows one line of text that scrolls as a marquee when it is wider than its container and is
 * centered otherwise. ScrollingText resolves the font size and an Open Sans typeface, builds an
 * Android Paint, measures the text and sets its box height to the font's top-to-bottom height.
 * Inside BoxWithConstraints, wide text starts marqueeScrollCoroutine with currXState, and narrow
 * text gets a centering offset in that same state. ScrollingTextDrawLambda reads these shared
 * states to paint.
 */
package com.veltanix.file.manager.explorer.widget

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.takeOrElse
import androidx.core.content.res.ResourcesCompat
import com.veltanix.file.manager.explorer.R
import com.veltanix.file.manager.explorer.ui.theme.ThemeFonts

@Composable
fun ScrollingText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Black,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontFamily: FontFamily? = null,
    style: TextStyle = TextStyle(),
) {
  // 1. 获取上下文和当前密度
  val context = LocalContext.current
  val density = LocalDensity.current

  // 2. 解析字体大小
  val fontSizePx =
      if (fontSize == TextUnit.Unspecified) {
        // Used when fontSize is unspecified. A style without a size falls back to 14 sp, the
        // default that Compose's Text uses.
        mutableStateOf(with(density) { style.fontSize.takeOrElse { 14.sp }.toPx() })
      } else {
        // An explicit fontSize wins over style.fontSize. For example, 16.sp at density 2 and font
        // scale 1 gives 32 px.
        mutableStateOf(with(density) { fontSize.toPx() })
      }

  // 3. 加载字体
  val typefaceState: MutableState<Typeface?> =
      remember(style, fontFamily) {
        mutableStateOf(
            run {
              // The family is taken from the fontFamily argument first, then style.fontFamily,
              // then openSansRegular.
              val family = fontFamily ?: style.fontFamily ?: ThemeFonts.openSansRegular;
              // Only the medium, semibold and bold families load their own font resources. Any
              // other family, including one outside ThemeFonts, loads open_sans_regular.
              if (family == ThemeFonts.openSansMedium) {
                ResourcesCompat.getFont(context, R.font.open_sans_medium)
              } else if (family == ThemeFonts.openSansSemiBold) {
                ResourcesCompat.getFont(context, R.font.open_sans_semi_bold)
              } else if (family == ThemeFonts.openSansBold) {
                ResourcesCompat.getFont(context, R.font.open_sans_bold)
              } else {
                ResourcesCompat.getFont(context, R.font.open_sans_regular)
              }
            },
        )
      };
  val typeface = typefaceState.value

  // 4. 构造 Paint
  val paint: MutableState<Paint> =
      remember(fontSize, fontSizePx.value, color, typeface) {
        // The Paint is rebuilt whenever the size in pixels, the color or the typeface changes, and
        // the font metrics below are keyed on the new Paint.
        mutableStateOf(
            Paint().apply {
              isAntiAlias = true
              textSize = fontSizePx.value
              this.color = color.toArgb()
              this.typeface = typefaceState.value
            },
        )
      };

  // 5. 测量文字宽度
  val textWidthPx: MutableState<Float> = mutableStateOf(paint.value.measureText(text));

  // 6. 计算字体高度 + px -> Dp
  val fontMetricsState: MutableState<Paint.FontMetrics> =
      remember(paint.value) { mutableStateOf(paint.value.fontMetrics) }
  // The height spans top to bottom of the metrics. For example, top -22 and bottom 6 give 28 px,
  // which becomes the box height, so clipToBounds cuts no glyph.
  val fontHeightState =
      remember(fontMetricsState.value) {
        mutableStateOf(fontMetricsState.value.bottom - fontMetricsState.value.top)
      }
  val fontHeight = with(density) { fontHeightState.value.toDp() }

  // 7. 初始化偏移
  val currXState = remember { mutableStateOf(0f) }
  BoxWithConstraints(modifier = modifier.height(fontHeight)) {
    // maxWidth is the BoxWithConstraints width constraint, converted to pixels only when it
    // changes.
    val maxWidthPxState: MutableState<Float> =
        remember(maxWidth) { mutableStateOf(with(density) { maxWidth.toPx() }) }
    // The gap between the text and its repeat is 60 dp. At density 2 with text 300 px wide, that
    // is 120 px, so maxScrollValue is 420.
    val spacePx: Float = with(density) { (30.dp * 2).toPx() }
    val maxScrollValue: Float = (textWidthPx.value + spacePx)

    // For wide text, the effect is keyed on text and maxScrollValue, so a new string or size
    // restarts the scroll. Narrow text sets x during composition; for example, a 400 px box and
    // 300 px text give 50.
    if (textWidthPx.value > maxWidthPxState.value) {
      // 文字超出宽度时滚动显示
      LaunchedEffect(text, maxScrollValue) { marqueeScrollCoroutine(maxScrollValue, currXState) }
    } else {
      // 否则水平居中
      currXState.value = (maxWidthPxState.value - textWidthPx.value) / 2;
    }
    // 8. 绘制内容
    Canvas(
        modifier = Modifier.fillMaxSize().clipToBounds(),
        onDraw = remember(
            text, currXState, fontMetricsState, paint, textWidthPx, maxWidthPxState, maxScrollValue
        ) {
          // The draw lambda is rebuilt only when a key changes. It keeps the state objects
          // themselves, so new values reach it without a rebuild.
          ScrollingTextDrawLambda(
              text, maxScrollValue, currXState, fontMetricsState, paint, textWidthPx, maxWidthPxState
          )
        }
    )
  }
}
