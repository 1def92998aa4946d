package com.ralbetec.jalnoren.utils

import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tagged event bus over RxJava 1: each register gives a new stream of the events posted under
 * its tag.
 */
class RxBus private constructor() {
    companion object {
        private val instance = RxBus()

        @JvmStatic
        fun get() = instance
    }

    private val subjects = ConcurrentHashMap<Any, CopyOnWriteArrayList<Subject<Any, Any>>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> register(tag: Any, clazz: Class<T>): Observable<T> {
        val subject: Subject<Any, Any> = SerializedSubject(PublishSubject.create())
        subjects.getOrPut(tag) { CopyOnWriteArrayList() }.add(subject)
        return subject as Observable<T>
    }

    fun unregister(tag: Any, observable: Observable<*>) {
        subjects[tag]?.remove(observable)
    }

    /**
     * Like register, but the stream leaves the bus when its subscriber unsubscribes.
     */
    fun <T> autoUnRegister(tag: Any, clazz: Class<T>): Observable<T> {
        val observable = register(tag, clazz)
        return observable.doOnUnsubscribe { unregister(tag, observable) }
    }

    fun post(tag: Any, content: Any) {
        subjects[tag]?.forEach { it.onNext(content) }
    }
}
