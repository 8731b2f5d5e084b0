package com.veltanix.file.manager.explorer.base.utils

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.navOptions
import androidx.navigation.compose.composable

/**
 * 构建匹配路径, 用于 route /test/{id}
 * eg: buildPlaceholderRoute("/test",  "id", "name") => /test/{id}/{name}
 * eg: buildPlaceholderRoute("/test",  "id") => /test/{id}
 */
fun buildPlaceholderRoute(destination: String, vararg paths: String): String {
    // With no paths, dropLast(1) removes this "/" instead of a trailing one, so
    // buildPlaceholderRoute("/test") returns "/test".
    return StringBuilder(destination).apply {
        append("/")
        paths.forEach { append("{$it}/") }
    }.toString().dropLast(1)
}

/**
 * 构建匹配路径, 用于 route /test?id={id}&name={name}
 * eg: buildQueryTemplate("/test", "id", "name") => /test?id={id}&name={name}
 * eg: buildQueryTemplate("/test", "id") => /test?id={id}
 */
fun buildQueryTemplate(destination: String, vararg paths: String): String {
    // With no names, dropLast(1) removes this "?", so the destination comes back unchanged.
    return StringBuilder(destination).apply {
        append("?")
        paths.forEach { append("$it={$it}&") }
    }.toString().dropLast(1)
}

/**
 * 构建路径, 用于 route /test/123/abc
 * eg: buildPath("/test", "123", "abc") => /test/123/abc
 * eg: buildPath("/test", "123") => /test/123
 */
fun buildPath(destination: String, vararg paths: String): String {
    // As above, buildPath("/test") with no segments returns "/test".
    return StringBuilder(destination).apply {
        append("/")
        paths.forEach { append("$it/") }
    }.toString().dropLast(1)
}

/**
 * 构建参数, 用于 route /test?id=123&name=abc
 * eg: buildQuery("/test", "id" to "123", "name" to "abc") => /test?id=123&name=abc
 */
fun buildQuery(destination: String, vararg query: Pair<String, String?>): String {
    return StringBuilder(destination).apply {
        append("?")
        // Pairs with a null value are left out. If every value is null, no "&" is written and
        // dropLast(1) removes the "?" instead, giving just the destination.
        query.forEach { if (it.second != null) append("${it.first}=${it.second}&") }
    }.toString().dropLast(1)
}

fun NavController.navigateWithDefaultOptions(route: String) {
    navigate(route, navOptions { anim(NavAnimConfigurer) })
}

@OptIn(ExperimentalAnimationApi::class)
fun NavGraphBuilder.addAnimatedComposable(
    route: String,
    content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit,
) {
    composable(
        route = route,
        enterTransition = EnterSlideTransition,
        exitTransition = ExitSlideTransition,
        popEnterTransition = EnterSlideReverseTransition,
        popExitTransition = SlideSpecFactory,
        content = content,
    )
}
