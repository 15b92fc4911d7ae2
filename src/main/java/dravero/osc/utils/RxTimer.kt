/*
 * Every subscription goes into one CompositeDisposable, so a single cancel stops all of them.
 * Ticks are delivered on the Android main thread, so actions may touch views.
 */
package dravero.osc.utils

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

/** Runs actions on the main thread after, or every, so many seconds, until cancel() */
class RxTimer {
    fun interface RxAction {
        fun action(tick: Long)
    }

    private val disposables = CompositeDisposable()

    /** Runs action once, seconds from now */
    fun timer(seconds: Int, action: RxAction) {
        start(Observable.timer(seconds.toLong(), TimeUnit.SECONDS, AndroidSchedulers.mainThread()), action)
    }

    /** Runs action every seconds, with the tick count from 0 */
    fun interval(seconds: Int, action: RxAction) {
        start(Observable.interval(seconds.toLong(), TimeUnit.SECONDS, AndroidSchedulers.mainThread()), action)
    }

    /** Stops every timer and interval started on this RxTimer */
    fun cancel() {
        // Unlike dispose, clear leaves the CompositeDisposable usable, so timer and interval can
        // start new work after cancel.
        disposables.clear()
    }

    private fun start(ticks: Observable<Long>, action: RxAction) {
        disposables.add(ticks.subscribe { action.action(it) })
    }
}
