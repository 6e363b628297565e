package com.cytaza.database.core;

import com.cytaza.database.ChildEvent;
import com.cytaza.database.ChildEvent.ChangeType;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.Subscriptions;

/**
 * Service supporting some RxJava magic on Firebase. Use <code>FirebaseRx.getInstance()</code> to
 * get an instance.
 */
public class FirebaseRx {

  /**
   * Volatile so the double-checked lock never hands another thread a partly built instance.
   */
  public volatile static FirebaseRx instance;

  @SuppressWarnings("unused")
  private FirebaseRx() {
  }

  /**
   * Returns a singleton instance.
   */
  public static FirebaseRx getInstance() {
    if (instance == null) {
      synchronized (FirebaseRx.class) {
        // The second check stops two threads that both passed the first check from creating two
        // instances.
        if (instance == null)
          instance = new FirebaseRx();
      }
    }
    return instance;
  }

  private Func1<ChildEvent, Boolean> changeTypeFilter(final ChangeType type) {
    return new Func1<ChildEvent, Boolean>() {
      @Override
      public Boolean call(ChildEvent childEvent) {
        return childEvent.getType() == type;
      }
    };
  }

  /**
   * Factory method to create Observables of {@link ChildEvent} to reduce callback noise.
   *
   * @param query the query to base
   *
   * @return Observable Returns an observable for query
   */
  public Observable<ChildEvent> childEvents(final Query query) {
    // Each subscription attaches its own Firebase listener, so subscribers do not share one
    // registration.
    return Observable.create(new Observable.OnSubscribe<ChildEvent>() {
      @Override
      public void call(final Subscriber<? super ChildEvent> subscriber) {
        // The returned listener is kept so exactly this registration can be removed on
        // unsubscribe.
        final ChildEventListener listener = query.addChildEventListener(new ChildEventListener() {
          @Override
          public void onChildAdded(DataSnapshot snapshot, String previousChild) {
            // previousChild is the key of the preceding sibling, or null for the first child.
            subscriber.onNext(new ChildEvent(snapshot, previousChild, ChangeType.ADDED));
          }

          @Override
          public void onChildChanged(DataSnapshot snapshot, String previousChild) {
            subscriber.onNext(new ChildEvent(snapshot, previousChild, ChangeType.CHANGED));
          }

          @Override
          public void onChildRemoved(DataSnapshot snapshot) {
            subscriber.onNext(new ChildEvent(snapshot, ChangeType.REMOVED));
          }

          @Override
          public void onChildMoved(DataSnapshot snapshot, String previousChild) {
            subscriber.onNext(new ChildEvent(snapshot, previousChild, ChangeType.MOVED));
          }

          @Override
          public void onCancelled(DatabaseError err) {
              // Cancellation ends the stream with a mapped error. Detaching is left to the
              // unsubscribe action below.
              DatabaseErrorMapper.forwardError(subscriber, err);
          }
        });

        // Detach the Firebase listener when the subscription ends
        subscriber.add(Subscriptions.create(new Action0() {
          @Override
          public void call() {
            query.removeEventListener(listener);
          }
        }));
      }
    });
  }

  /**
   * Factory method to create Observables of {@link ChildEvent} with type ADDED.
   *
   * @param query to base
   *
   * @return Observable Returns an observable for query
   */
  public Observable<ChildEvent> addedEvents(Query query) {
    // Filters the full child stream, so a listener for all four change types stays attached.
    return childEvents(query).filter(changeTypeFilter(ChangeType.ADDED));
  }
}
