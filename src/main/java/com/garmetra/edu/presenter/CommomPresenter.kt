/*
 * Base presenter scoped to a lifecycle owner through rxlife's BaseScope.
 */
package com.garmetra.edu.presenter

import androidx.lifecycle.LifecycleOwner
import com.rxjava.rxlife.BaseScope

open class CommomPresenter(owner: LifecycleOwner) : BaseScope(owner)
