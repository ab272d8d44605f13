package com.telvizo.math.entities;

/**
 * A value a model is given: one emission of a hidden Markov model, which its distributions
 * give a probability for.
 */
public interface Variable {
}
