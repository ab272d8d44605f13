package com.telvizo.partition.entities;

/**
 * Per-length weight table, read by index through value_at. The adaptive form sets index 0 to 1.
 */
public class ReadDistribution {
	
	private float distribution[] = null;
	private float avg_length = 0;
	
	
	private static final float DIST_END = 0.01f;
	private static final int EXP_NOISE = 100;  
	private static final int SP_CASE = 6;
	
	public ReadDistribution(){
	}
	
	public void reset() {
		
		distribution = null;
		avg_length = 0;
	}
	
	public int get_length() {
		
		return distribution.length;
		
	}
	
	/**
	 * hist needs at least 2*dist_length-1 entries, and dist_length must be at least EXP_NOISE.
	 * Returns the final length, which may be shorter after truncation.
	 */
	public int init_adaptive_distribution( int hist[], int dist_length, boolean increase ){
		
		int work_length = dist_length;
		
		// the working array is the distribution itself
		distribution = new float[work_length];
		float a[] = distribution;
		
		//
		// Cumulative counts from the end, combining both halves of the histogram
		//
		a[work_length - 1] = (hist[(work_length-1)*2]+ hist[0]);
		
		for(int i = 1 ; i < work_length ; ++i) {
			
			// Folds the histogram from both ends. For dist_length 3: a[2]=h[4]+h[0],
			// a[1]=a[2]+h[3]+h[1], a[0]=a[1]+h[2]+h[2], so the middle bin counts twice.
			a[work_length-1-i] = a[work_length-i] + (hist[(work_length-1)*2-i]+hist[i] );
		}

		//
		// Normalise so that the maximum is 1.0
		//
		for (int i = work_length - 1; i >= 0; i--) a[i] = a[i] / a[0];

		//
		// Correct for EXP_NOISE being constant, but real tails decaying
		//
		float b = -a[work_length - EXP_NOISE] / (EXP_NOISE - 1);
		// The line passes through a[n-EXP_NOISE] and falls to 0 at index n-1, since a0+b*(n-1) =
		// a[n-100]+99b = 0. Subtracting it zeroes the tail end.
		float a0 = a[work_length - EXP_NOISE] - b*(work_length - EXP_NOISE);
		for (int i = 0; i < work_length; i++)  a[i] -= (a0 + b*i);

		//
		// Need to renormalise
		//
		for (int i = work_length - 1; i >= 0; i--) a[i] = a[i] / a[0];

		//
		// Set distribution to be difference between two consecutive points of a[]
		//
		for(int i = work_length - 1 ; i > 0 ; --i )  a[i] = a[i - 1] - a[i];

		// aa[0] is never written by the smoothing and stays 0. aa[1] is the normaliser below, and
		// aa is reused as a copy buffer when truncating.
		float aa[] = new float[dist_length];
		//
		// Mean smoothing at the start (special case)
		//
		for (int i = 1; i < SP_CASE; i++)  {
			// Averages a[1..i+5], which is i+SP_CASE-1 terms. The window is one-sided because there
			// is no data before index 1.
			for (int j = 1; j <= i + SP_CASE - 1; j++) aa[i] += a[j];
			aa[i] = aa[i] / (i + SP_CASE - 1);
		}

		//
		// Mean smoothing elsewhere
		//
		for (int i = SP_CASE; i <= work_length - SP_CASE; i++) {
			// A centred window of 2*SP_CASE-1 = 11 points.
			for (int j = -SP_CASE + 1; j <= SP_CASE - 1; j++) aa[i] += a[i + j];
			aa[i] = aa[i] / (2 * SP_CASE - 1);
		}

		//
		// Mean smoothing at the end
		//
		for (int i = work_length - SP_CASE + 1; i < work_length; i++)  {
			// Averages a[i-5..n-1], which is n-i+SP_CASE-1 terms.
			for (int j = i - SP_CASE + 1; j < work_length; j++) aa[i] += a[j];
			aa[i] = aa[i] / (work_length - i + SP_CASE - 1);
		}
		// 
		// Special case of last point
		//
		if( increase ) {

			distribution[work_length-1] = ( ( aa[work_length-1]/aa[1] < (float) 0 ) ? (float) 0 : (aa[work_length-1]/aa[1]) );

			// Walks downward so distribution[i+1] is already set. This keeps the result
			// non-increasing with length and at most 1.
			for(int i = work_length -2 ; i >= 1 ; i-- ) {
				// Special case of negative bins
				//
				if( aa[i] < (float) 0 ) distribution[i] = (float) 0;
				else {
					//
					// Normal case.
					// Normalise to first point, capped at 1
					//
					float bb = aa[i]/aa[1];

					//
					// Never lower than the following point
					//
					if (bb < distribution[i + 1]) distribution[i] = distribution[i + 1];
					else 
						if (bb > 1) distribution[i] = (float) 1;
						else distribution[i] = bb;
				}
			}


		} else {

			//
			// Once a point exceeds 1, all earlier points are set to 1
			//
			boolean just_increased = false;
			// Scanning downward, the first value above 1 is capped, and every lower non-negative
			// index becomes 1.
			for( int i = work_length -1 ; i >= 1 ; --i ) {

				if( aa[i] < (float) 0 ) distribution[i] = (float) 0;
				else    
					if( !just_increased ) {
						distribution[i] = aa[i]/aa[1];
						if( distribution[i] > (float) 1 ) {
							distribution[i] = (float) 1;
							just_increased = true;

						}
					} else {
						distribution[i] = (float) 1;
					}
			}
		}

		//
		// Truncate the distribution where it falls below DIST_END
		//
		distribution[0] = 1.0f;
		
		boolean found = false;
		int iTheLengthThatWeWant = -1;
		// Stops at the first pair of points both below DIST_END. If [5] and [6] qualify, the new
		// length is 4, keeping indices 0..3. With no such pair, the length is unchanged.
		for(int i = 1 ; i < work_length - 1 ; ++i ){
			
			final boolean bThisWouldBeATooSmallAFraction =  distribution[i] < DIST_END 
					&& distribution[i+1] < DIST_END ;
			if( bThisWouldBeATooSmallAFraction) {
			   iTheLengthThatWeWant = i-1;
			   found = true;
			   break;
			}
		}

		if (found) {
			// The values are copied through aa because distribution is replaced by a shorter
			// array.
			for (int i = 0; i < iTheLengthThatWeWant; ++i)
				aa[i] = distribution[i];
			work_length = iTheLengthThatWeWant;
			distribution = new float[work_length];
			for (int i = 0; i < iTheLengthThatWeWant; ++i)
				distribution[i] = aa[i];
		} else {
			System.out.println( "Not resizing." );

		}
		// NaN arises when a normaliser is 0. For example, an empty histogram makes a[0] zero.
		if( Float.isNaN(distribution[1])) {
			System.out.println( "Adaptive Distribution Failed.  Were there enough reads in your sample?" );
		}

		return work_length;
		            
	}
		
	/**
	 * Needs min_len < aggressiveness < max_len <= dist_length. Each entry is the triangle area to
	 * the right of v: height 2/(max-min), peak at aggressiveness, total area 1. For min 10, peak
	 * 20, max 30 and v=15: 1-0.05*5/2 = 0.875.
	 */
	public void init_triangle_distribution( int min_len, int max_len, int aggressiveness , int dist_length ) {

		float offset = (2.0f)/(float)(max_len - min_len);
		
		distribution = new float[dist_length];
		float dx = 0;
		
		{
			// set the triangle
			float triangle_ma = offset / ((float)( aggressiveness - min_len )) ;
			float triangle_ba = (float) (-0.0 -( triangle_ma * min_len ));

			float triangle_mb = 0 - (offset/ (float)(max_len - aggressiveness));
			float triangle_bb = (float) (-0.0 -( triangle_mb * max_len ));

			int v_len;
			
			for(v_len = 0 ; v_len < min_len ; ++v_len) {
			
				distribution[v_len] = 1;
			}

			for(v_len = min_len ; v_len <= aggressiveness; ++v_len) {
			
				dx = (triangle_ma * v_len)+triangle_ba;
				
				distribution[v_len] = 1 - (dx)*(v_len-min_len)/2f;
			}

			// dx and dx2 are the areas left and right of the peak.
			dx =  (offset* (float)(aggressiveness - min_len ))/2f;
			float dx2 = (offset* (float)(max_len - aggressiveness ))/2f;
			
			for(v_len = aggressiveness+1 ; v_len < max_len ; ++v_len) {
				
				float dx3 = (triangle_mb * v_len)+triangle_bb;

				distribution[v_len] = 1 - dx;
				
				distribution[v_len] -= (dx2 - (dx3)*(max_len-v_len)/2f);
			}

			for(v_len = max_len ; v_len < dist_length ; ++v_len) {
				
				distribution[v_len] = 0;
			}
		}
	}
	
	public void init_fixed_width_distribution(
			final int length	
			) {
		distribution = new float[length];
		for(int i = 0; i < length; ++i )  {
			
			distribution[i] = 1;
		}
	}
    
	/**
	 * Mean index weighted by distribution, skipping index 0. It is NaN when entries 1.. sum to
	 * zero.
	 */
	public void init_avg_len( ) {
		
		float a = 0, b = 0;
		
		for(int i = 1; i < distribution.length; ++i ) {
		
			a += ((float)i)*distribution[i];
		
			b += distribution[i];
		}
		
		avg_length = a / b;
		
	}

	public final float get_avg_length() {
	 		
	 		return avg_length;
	 }
	
	public float value_at( int i ) { 
		return distribution[i];
	}
	
}
