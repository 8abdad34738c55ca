// Stand-in for rxlife (RxJava 3): streams bound to a scope that disposes them when its lifecycle ends.
package com.rxjava.rxlife

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableConverter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

interface Scope {
    fun onScopeStart(d: Disposable)
}

open class BaseScope(owner: LifecycleOwner) : Scope, LifecycleEventObserver {
    private val disposables = CompositeDisposable()

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun onScopeStart(d: Disposable) {
        disposables.add(d)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        // Unlike rxlife's BaseScope, which also removes itself as an observer on ON_DESTROY, this
        // stub stays registered and only disposes.
        if (event == Lifecycle.Event.ON_DESTROY) disposables.dispose()
    }
}

class ObservableLife<T : Any>(private val upstream: Observable<T>, private val scope: Scope) {
    fun subscribe(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        upstream.subscribe(onNext, onError).also { scope.onScopeStart(it) }
}

fun <T : Any> Observable<T>.life(scope: Scope) = ObservableLife(this, scope)

object RxLife {
    fun <T : Any> toMain(scope: Scope) = ObservableConverter<T, ObservableLife<T>> { it.observeOn(AndroidSchedulers.mainThread()).life(scope) }
}
