package com.ralvano.support;

/**
 * Selects the best candidate among multiple candidates.
 * Candidates are offered together with their priorities and
 * the one with the lowest priority below the bound is kept.
 */
public final class BestCandidate<T> {

	private T bestValue = null;
	private int bestPriority;
	private int bound;
	
	/**
	 * Standard constructor.
	 */
	public BestCandidate(int bound) {
		this.bound = bound;
	}
	
	/**
	 * Offers to consider a candidate object with a priority.
	 */
	public final void offer(int priority, T value) {
		// Priority must be strictly below bound, and ties keep the earlier candidate. A null value
		// leaves no winner, so the next eligible offer replaces it whatever its priority.
		if (priority < bound && 
				(bestValue == null || priority < bestPriority)) {
			bestValue = value;
			bestPriority = priority;
		}
	}

	/**
	 * Returns the best candidate selected so far by considering
	 * candidates that were previously offered.
	 */
	public final T getBestValue() {
		return bestValue;
	}
	
}
