package com.garvobex.onesdk.oneplugin.bus.annotation

import kotlin.reflect.KClass

/**
 * Marks a method of a plug-in subscriber that OnePluginBus calls with each posted event of the
 * class [event]. The method takes that event as its only parameter.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Subscribe(val event: KClass<*>)
