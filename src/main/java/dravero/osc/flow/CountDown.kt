/*
 * Collects a cold flow on lifecycleScope, so the count stops when the activity is destroyed. For
 * example, steps 3 calls onStart, then onStep with 3, 2 and 1 a second apart, then onEnd.
 * onCompletion also runs on cancellation, so onEnd fires when the activity dies mid-count.
 */
package dravero.osc.flow

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

/** Counts steps down to 1, one step a second, on the activity's lifecycle scope; onEnd runs a second after step 1. */
fun countDown(
    activity: AppCompatActivity,
    steps: Int,
    onStart: () -> Unit,
    onEnd: () -> Unit,
    onStep: (Int) -> Unit
) {
    flow {
        for (step in steps downTo 1) {
            emit(step)
            delay(1000)
        }
    }
        .onStart { onStart() }
        .onEach { onStep(it) }
        .onCompletion { onEnd() }
        .launchIn(activity.lifecycleScope)
}
