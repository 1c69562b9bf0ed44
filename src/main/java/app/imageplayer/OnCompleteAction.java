/*
 * Coroutine body that ProgressTask launches when an image's run reaches its duration; it sends
 * state 3 to the player's listener, which DualMediaPlayer turns into onCompletion. create and
 * invoke follow the Kotlin suspend-lambda contract: create builds a fresh instance bound to the
 * given scope, and invoke runs its body at once with no suspension.
 */
package app.imageplayer;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(
   c = "com.example.cloudgallery.player.BaseImagePlayer$onComplete$1",
   f = "BaseImagePlayer.kt",
   l = {},
   m = "invokeSuspend"
)
public final class OnCompleteAction extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public CoroutineScope scope;
   public final BaseImagePlayer player;

   @Override
   public final Continuation<Unit> create(Object value, Continuation<?> completion) {
      // Each launch gets its own instance carrying the same player and the continuation supplied
      // by the coroutine machinery.
      OnCompleteAction action = new OnCompleteAction(this.player, completion);
      action.scope = (CoroutineScope) value;
      return (Continuation<Unit>) (Continuation) action;
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return ((OnCompleteAction) (Object) this.create(scope, completion)).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      // The listener is read when the coroutine runs on the main dispatcher, so if release cleared
      // it after the timer fired, nothing is sent.
      PlayerEngine.Listener listener = this.player.listener;
      if (listener != null) {
         listener.onStateChanged(3);
      }
      return Unit.INSTANCE;
   }

   public OnCompleteAction(BaseImagePlayer player, Continuation completion) {
      // Arity 2 matches Function2's scope and continuation parameters.
      super(2, completion);
      this.player = player;
   }
}
