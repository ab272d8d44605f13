package com.telvizo.labs.cgh.stats;

/**
 *
 * T Test 
 */
public class TTest {

	
	/**
	 * Slot 0 holds the first sample and slot 1 the second; slot 1 is null after a single-sample
	 * setData, which makes the two-sample tests return null.
	 */
	private double _data[][]=new double[2][]; 
	
	/**
	 * create default TTest object
	 */
	
	public TTest() {}
	
	/**
	 * create TTest object with given data 
	 * @param data1
	 * @param data2
	 */
	public TTest(double[] data1, double[] data2) {
		
		this();
		setData(data1,data2);
		
	}


	
	/**
	 * set data 
	 * @param data1
	 * @param data2
	 */
	public void setData(double[] data1, double[] data2){
		
		// The arrays are stored by reference, so later changes by the caller show up in the next
		// test.
		_data[0]=data1;
		_data[1]=data2;
		
	}
	
	/**
	 * data array of single size
	 * @param data
	 */
	public void setData(double[] data){

		_data[0]=data;
		_data[1]=null;
		
	}
	
	/**
	 * conversion to double array
	 * @param data1
	 * @param data2
	 */
	public void setData(float[] data1, float[] data2){
		// Float input is widened into new arrays, so these are not shared with the caller.
		_data[0]=new double[data1.length];
		for (int i=0;i<data1.length;++i) {
			_data[0][i]=(double)data1[i];
		}
		_data[1]=new double[data2.length];
		for (int i=0;i<data2.length;++i) {
			_data[1][i]=(double)data2[i];
		}

	}
	
	/**
	 * single array of float
	 * @param data
	 */
	public void setData(float[] data){

		_data[0] = new double[data.length];
		for (int i=0;i<data.length;++i) {
			_data[0][i]=(double)data[i];
		}

		_data[1]=null;
		
	}
	

	/**
	 * calc t-score and p-value
	 * @return TestScore result
	 */
	public TestScore calcTTestDoubleSampleDoubleSided() {
		
		// Both samples must be set; with only one set, this returns null rather than a score.
		if (_data[0]==null || _data[1]==null)
			return null;
		
		double var[] = new double[2];
		double mean[] = new double[2];
		int size[] = new int[2];
		
		for (int i=0;i<2;++i) {
			size[i] = _data[i].length;
			mean[i] = Stats.calcMean(_data[i]);
			var[i] = Stats.calcVar(_data[i]);
			// A zero variance would make stderr zero and t infinite or NaN, so it is floored at
			// 0.01.
			if (var[i]==0) {
				var[i]=0.01;
			}
		}
		
		// Pooled degrees of freedom, e.g. sizes 5 and 7 give df 10; if both sizes are 1, df is 0
		// and var1_2 divides by zero.
		int df = size[0]+size[1]-2;
		
		// Pooled variance weights each sample variance by its own n-1, e.g. (4*2.0+6*3.0)/10 =
		// 2.6.
		double var1_2 = ((size[0]-1)*var[0]+(size[1]-1)*var[1])/((double)(df));
		double stderr = Math.sqrt(var1_2*(1.0/(double)(size[0]) + 1.0/(double)(size[1])));
		double t = (mean[0]-mean[1])/stderr;
		
		double pval = calcTPval(t,df,true);
		
		return new TestScore(t,pval);
	}
	
	
	/**
	 * calc t-score and p-value
	 * @param sign of expected direction
	 * @return TestScore result
	 */
	public TestScore calcTTestDoubleSampleSingleSided(int sign) {
		
		if (_data[0]==null || _data[1]==null)
			return null;
		
		double var[] = new double[2];
		double mean[] = new double[2];
		int size[] = new int[2];
		
		for (int i=0;i<2;++i) {
			size[i] = _data[i].length;
			mean[i] = Stats.calcMean(_data[i]);
			var[i] = Stats.calcVar(_data[i]);
			if (var[i]==0) {
				var[i]=0.01;
			}
		}
		
		int df = size[0]+size[1]-2;
		
		double var1_2 = ((size[0]-1)*var[0]+(size[1]-1)*var[1])/((double)(df));
		double stderr = Math.sqrt(var1_2*(1.0/(double)(size[0]) + 1.0/(double)(size[1])));
		// Multiplying by sign turns the expected direction into positive t, so a one-sided p-value
		// below 0.5 means the shift went the expected way.
		double t = sign*(mean[0]-mean[1])/stderr;
		
		double pval = calcTPval(t,df,false);
		
		return new TestScore(t,pval);
	}
	
	
	
	
	/**
	 * calc t-score and p-value
	 * @param m - given mean
	 * @return TestScore result
	 */
	public TestScore calcTTestSingleSampleDoubleSided(double m) {
		
		if (_data[0]==null)
			return null;
		
		int size = _data[0].length;
		double mean = Stats.calcMean(_data[0]);
		double var = Stats.calcVar(_data[0]);
		
		if (var==0) {
			var=0.01;
		}
		
		int df = size-1;
		double stderr = Math.sqrt(var/(double)(size));
		// The absolute value makes t non-negative, which is fine here because the two-sided
		// p-value depends only on t squared.
		double t = Math.abs(mean-m)/stderr;
		
		double pval = calcTPval(t,df,true);
		
		return new TestScore(t,pval);
	}
	
	
	
	/**
	 * calc t-score and p-value
	 * @param m - given mean
	 * @param sign of expected direction
	 * @return TestScore result
	 */
	public TestScore calcTTestSingleSampleSingleSided(double m,int sign) {
		
		if (_data[0]==null)
			return null;
		
		int size = _data[0].length;
		double mean = Stats.calcMean(_data[0]);
		double var = Stats.calcVar(_data[0]);
		
		if (var==0) {
			var=0.01;
		}
		
		// With a single value df is 0, and with an empty array size is 0 and stderr divides by
		// zero.
		int df = size-1;
		double stderr = Math.sqrt(var/(double)(size));
		double t = sign*(mean-m)/stderr;
		
		double pval = calcTPval(t,df,false);
		
		return new TestScore(t,pval);
	}
	
	
	/**
	 * calc p-value 
	 * @param t - t-value
	 * @param df - given degrees of freedom
	 * @param two - one/two sided
	 * @return p-value 
	 */
	public static double calcTPval(double t, int df, boolean two){

		double res;
		
		try{
			// I_x(df/2, 1/2) with x = df/(df+t^2) is the two-sided tail probability; e.g. t=0
			// gives x=1 and p=1.
			res = betai(0.5*df, 0.5, df/(df+t*t));
		}
		catch (ArithmeticException e) {
			// A domain error or a continued fraction that does not converge gives NaN instead of
			// an exception.
			return Double.NaN; 
		}

		if (two==true) {
			return res;
		}
		else {
			// The one-sided value halves the two-sided tail; when t is not positive the opposite
			// tail is taken, so t=0 gives 0.5.
			res = res/2;
			if (t>0) return res;
			else return 1-res;
		}

	}


	//*************************************************************************	
	//*************** Private Methods		  *******************************//
	//*************************************************************************	
	
	private static double betai(double a, double b, double x) {
		double bt;
		
		// x outside [0,1] has no incomplete beta value; it throws, and calcTPval turns that into
		// NaN.
		if (x < 0.0 || x > 1.0) 
			throw new ArithmeticException("Bad x in routine betai");

		if (x == 0.0 || x == 1.0) bt = 0.0;
		else 
			bt=Math.exp(gammln(a+b)-gammln(a)-gammln(b)+a*Math.log(x)+b*Math.log(1.0-x));
		
		// The continued fraction converges fast only below this point; above it the symmetry
		// I_x(a,b)=1-I_{1-x}(b,a) is used.
		if (x < (a+1.0)/(a+b+2.0)) 
			return bt*betacf(a,b,x)/a;
		else
			return 1.0-bt*betacf(b,a,1.0-x)/b;
	}



	private static final double[] cof = {76.18009172947146,-86.50532032941678,
			24.01409824083091,-1.231739572450155,
			0.001208650973866179,-5.395239384953e-06};



	/**
	 * Log-gamma by a Lanczos-type series with the six coefficients in cof; xx must be positive.
	 */
	private static double gammln(double xx) {

		double x,y,tmp,ser;



		y=x=xx;

		tmp=x + 5.5;

		tmp -= (x+0.5)*Math.log(tmp);

		ser=1.000000000190015;

		for (int j=0; j < 6; j++) ser += cof[j]/(++y);

		return -tmp+Math.log(2.5066282746310007*ser/x);
	}


	private static final double EPS=2.220446049250313e-16;
	private static final int MAXIT=100;
	private static final double FPMIN=Double.MIN_NORMAL; 

	// continued fraction for the incomplete beta function (modified Lentz's method)
	private static double betacf(double a, double b, double x) {

		double qap,qam,qab,aa,c,d,del,h;

		int m,m2;



		qab=a+b;

		qap=a+1.0;

		qam=a-1.0;

		c=1.0;

		d=1.0-qab*x/qap;

		// FPMIN stands in for a zero divisor so that the Lentz recurrences never divide by zero.
		if (Math.abs(d) < FPMIN) d = FPMIN;

		d=1.0/d;

		h=d;

		for (m=1; m<=MAXIT; m++) {

			m2=2*m;

			aa=m*(b-m)*x/((qam+m2)*(a+m2));

			d=1.0+aa*d;

			if (Math.abs(d) < FPMIN) d=FPMIN;

			c=1.0+aa/c;

			if (Math.abs(c) < FPMIN) c=FPMIN;

			d=1.0/d;

			h *= d*c;

			aa = -(a+m)*(qab+m)*x/((a+m2)*(qap+m2));

			d=1.0+aa*d;

			if (Math.abs(d) < FPMIN) d = FPMIN;

			c=1.0+aa/c;

			if (Math.abs(c) < FPMIN) c = FPMIN;

			d=1.0/d;

			del=d*c;

			h *= del;

			// Stops once the factor changes h by no more than machine epsilon.
			if (Math.abs(del-1.0) <= EPS) break;
		}

		// m reaches MAXIT+1 only when the loop ran out without converging.
		if (m > MAXIT) throw new ArithmeticException("a or b too big, or MAXIT too small in betacf");

		return h;

	}



}
