package com.telvizo.chip.workflow.steps;

class ErrorModel {

	// Constructors
	public ErrorModel(){
		
	}
	
	
	//
	// compute the log likelihood of a count for a hypothesized value mu
	// from the squared log ratio of count to mu
	public final double LogLikelihood(double count, double mu){
		// count and mu must be positive; a zero or negative ratio gives an infinite or NaN log.
		double diff = Math.log(count/mu);
		return -(diff*diff);
	}	
	
	//
	// compute the log likelihood of a count for a hypothesized value mu
	// from the squared log ratio of count to mu, scaled by sigma
	public final double LogLikelihood(double count, double mu, double sigma ){
		double diff = Math.log(count/mu);
		
		// For example, count 2e, mu 2, sigma 1 gives -1.
		return (-(diff*diff)/(sigma*sigma) ) - Math.log(sigma);
	}

};
