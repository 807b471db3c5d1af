package com.solraria.kaas.library;

/**
 * This interface is responsible for calling an asynchronous operation
 * @param <T> Type of callback result
 * @param <F> Reactive callback type
 */
public interface Callable<T, F> {

  /**
   * Call the operation in a synchronous way
   *
   * @return the operation result
   * @throws Throwable error
   */
  T sync() throws Throwable;

  /**
   * Call the operation in an asynchronous way
   *
   * @param callback the result callback
   */
  void async(final Callback<T> callback);

  /**
   * method to make reactive calls to kaas
   *
   * @return the reactive stream that notifies changes
   */
  F rx();

  /**
   * Method to make reactive calls to kaas
   *
   * @return the reactive stream that notifies changes
   */
  @Deprecated
  F reactivex();

  /**
   * Gets the current operation state
   *
   * @return current state
   */
  State getState();

  /**
   * Cancel the current operation
   */
  void cancel();

  /**
   * Throws an exception if the operation is not pending
   *
   * @param currentState , current state
   */
  default void checkStateNotRunning(final State currentState) {
    // Only PENDING passes, so an operation may be started once. RUNNING and COMPLETED both throw
    // IllegalStateException.
    if (currentState != State.PENDING) {
      throw new IllegalStateException(
          "The operation is already running or has already completed");
    }
  }

  /**
   * Operation state
   */
  enum State {
    /**
     * Each constant carries its own name as its string value, so getState() returns the same text
     * as name().
     */
    PENDING("PENDING"), RUNNING("RUNNING"), COMPLETED("COMPLETED");

    /**
     * Set once in the constructor and never changed afterwards.
     */
    private String state;

    State(String state) {
      this.state = state;
    }

    public final String getState() {
      return state;
    }
  }

}
