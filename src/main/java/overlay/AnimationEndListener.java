/*
 * Reacts to the end of an animation by posting a RemoveViewTask to the service's meter view,
 * passing along its remove flag. As a result, the overlay is removed or hidden in a later message
 * rather than inside the animation callback.
 */
package overlay;

import android.view.animation.Animation;

import jp.gr.java_conf.soboku.batterymeter.service.OverlayService;

public final class AnimationEndListener implements android.view.animation.Animation.AnimationListener {

    public final OverlayService service;
    public final boolean remove;

    public AnimationEndListener(OverlayService service, boolean remove) {
        this.service = service;
        this.remove = remove;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.service.meterView.post(new RemoveViewTask(this.service, this.remove));
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
