/*
 * Finds plug-ins by class name at runtime, so the SDK builds and runs without them, and delivers
 * events to them by reflection. Handlers are collected once: classes in SUBSCRIBER_CLASSES order,
 * and within a class in declaredMethods order, which Java leaves unspecified. post walks the
 * handlers in that order.
 */
package com.garvobex.onesdk.oneplugin.bus

import android.content.Context
import com.garvobex.onesdk.common.utils.LogUtil
import com.garvobex.onesdk.oneplugin.bus.annotation.Subscribe
import java.lang.reflect.Method
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Event bus between the SDK and its plug-ins. init creates each plug-in's subscriber (a class with
 * a no-arg constructor; plug-ins missing from the build are skipped) and indexes its @Subscribe
 * methods. post calls every method whose event class matches, on the posting thread; events
 * posted before init reach nobody.
 */
object OnePluginBus {

    private val SUBSCRIBER_CLASSES = arrayOf(
        "com.garvobex.onesdk.frame.FrameSubscriber",
        "com.garvobex.douyin.sdk.plugin.Subscriber",
        "com.garvobex.reyun.sdk.plugin.Subscriber"
    )

    private class Handler(val event: Class<*>, val target: Any, val method: Method)

    /**
     * CopyOnWriteArrayList lets post iterate on any thread while init is still adding, without
     * locking; a post made during init sees a snapshot.
     */
    private val handlers = CopyOnWriteArrayList<Handler>()

    @Volatile
    private var initialized = false

    @Synchronized
    fun init(context: Context) {
        if (initialized) {
            return
        }
        // The flag is set before registering, so a subscriber that failed to register is not
        // retried by a later init.
        initialized = true
        LogUtil.d("OnePluginBus init, package = " + context.packageName)
        for (name in SUBSCRIBER_CLASSES) {
            try {
                val subscriber = Class.forName(name).getDeclaredConstructor().newInstance()
                for (method in subscriber.javaClass.declaredMethods) {
                    val subscribe = method.getAnnotation(Subscribe::class.java) ?: continue
                    // Allows the bus to call private subscriber methods.
                    method.isAccessible = true
                    handlers.add(Handler(subscribe.event.java, subscriber, method))
                }
            } catch (e: ClassNotFoundException) {
                LogUtil.d("OnePluginBus no plugin $name")
            } catch (e: Exception) {
                LogUtil.e("OnePluginBus register $name failed: $e")
            }
        }
    }

    fun post(event: Any) {
        for (handler in handlers) {
            // isInstance also matches subclasses, so a handler registered for a base event class
            // receives every subtype.
            if (handler.event.isInstance(event)) {
                try {
                    handler.method.invoke(handler.target, event)
                } catch (e: Exception) {
                    // Reflection wraps a thrown exception in InvocationTargetException, so its
                    // cause is logged; one failing handler does not stop the rest.
                    LogUtil.e("OnePluginBus " + handler.method.name + " failed on " + event.javaClass.simpleName + ": " + (e.cause ?: e))
                }
            }
        }
    }
}
