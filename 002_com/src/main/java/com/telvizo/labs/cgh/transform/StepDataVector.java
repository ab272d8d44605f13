/*
 * Keeps a sign-adjusted copy of a float series with prefix sums, per-position best short-window
 * means and a square-root table, then scans a range for the interval whose mean-adjusted sum over
 * sqrt(length) is largest, leaving its bounds in _beg and _end.
 */
package com.telvizo.labs.cgh.transform;

class StepDataVector {
	
	public StepDataVector(float[] arr, int k, int sign, float t)
	{
		_n = arr.length;
		_arr = new float[_n];
		// A sign of -1 lets the same maximum search find dips instead of peaks.
		for (int i = 0; i < _n; i++) _arr[i] = sign*arr[i]; 
		_k = k;
		_t = t;
		
		init();
	}
	
	void init()
	{
		
		int n1 = _n + 1;		
		_runSum = new float[_n];
		_max = new float[_n];
		
		float sum = 0;
		for (int i = 0; i < _n; i++)
		{
			sum += _arr[i];
			_runSum[i] = sum;
			_max[i] = 0.01f;
			float cs = 0;
			float cmax = -(float)100;
			for (int k = 1; k <= _k && i+k < _n; k++)
			{
				cs += _arr[i+k];
				// Ends as the largest mean of the next 1 to _k values; for example 2 then 4 with
				// _k 2 gives max(2, 3) = 3.
				if (cs/(float)k > _max[i]) _max[i] = cs/(float)k;
				if (_arr[i+k] > cmax) cmax = _arr[i+k];
			}
		}
		_sqrt = new float[n1];
		for (int i = 0; i < n1; i++) _sqrt[i] = (float) Math.sqrt((float)i);
		
	}
	
	// Returns the best normalized interval score in [beg, end) relative to mean; its bounds go to _beg/_end.
	float findMaxInterval(int beg, int end, float mean)
	{
		float best = 0;
		float firstMax;
		float max = -(float)100;

		for (int i = beg; i < end; i++)
		{
			if (max < _arr[i]) {
				max = _arr[i] - mean;
				
			}
		}
		
		max = Math.max(max, _t) - 0.001f;
		for (int i = beg; i < end; i++)
		{
			float s = _arr[i] - mean;
			float m = _max[i] - mean;
			int j;
			int k = 1;
			int t = i;
			
			firstMax = s/_sqrt[k];
			if (firstMax > best)
			{
				best = firstMax;
				_beg = i;
				_end = t;
			}
			while (t < end)
			{
				if (firstMax > max) {						
					j = 1;
				}
				else {
					if (m < 0) j = _k;
					else {
						// Picks how far t jumps next, so weak stretches are skipped in bigger
						// steps, kept within 1 to _k.
						j = (int) ((float) (max*max - 2*m*s + max*Math.sqrt(max*max - 4*m*s + 4*m*m*k))/(2*m*m)) + 1;
					
						if (j < 1) j = 1;
						if (j > _k) j = _k;
					}
				}
				
				// Moves s from the prefix term at the old t to the one at the new t.
				s -= (_runSum[t] - mean*t);
				t += j;
				k += j;
				if (t >= end) break;
				s += (_runSum[t] - mean*t);
				firstMax = s/_sqrt[k];
				if (firstMax > best)
				{
					best = firstMax;
					_beg = i;
					_end = t;
				}
				if (firstMax > max){
					max = firstMax;
				}
				m = _max[t] - mean;
			}
		}
		return best;
	}
	
	float getMean(int beg, int end)
	{
		// Both ends are inclusive, so beg 0 and end 2 divide _runSum[2] by 3.
		if (beg == 0) return _runSum[end]/(float)(end + 1);
		return (_runSum[end] - _runSum[beg-1])/(float)(end - beg + 1);		
	}

	int _n;
	int _k;
	float _arr[];
	float _runSum[];
	float _max[];
	float _sqrt[];
	int _beg;
	int _end;
	float _t;
}
