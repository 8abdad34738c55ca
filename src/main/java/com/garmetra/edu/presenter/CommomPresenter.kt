package com.garmetra.edu.presenter

import androidx.lifecycle.LifecycleOwner
import com.rxjava.rxlife.BaseScope

/** Base of the presenters: an rxlife scope that ends with the owner's lifecycle. */
open class CommomPresenter(owner: LifecycleOwner) : BaseScope(owner)
