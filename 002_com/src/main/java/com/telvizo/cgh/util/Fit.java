/*
 * Fits the straight line y = a + b·x to the first x.length points by least squares, optionally
 * weighting each point by 1/sig², all inside the constructor, which validates the arrays and then
 * runs doit. The getters only read the stored results. doit centres x on its mean before summing,
 * then derives the slope, the intercept, their standard errors and chi-square. For weighted fits
 * of more than two points, q is the regularized upper incomplete gamma function of (n-2)/2 and
 * chi2/2, which gammq evaluates through gser or gcf, each using gammln.
 */
package com.telvizo.cgh.util;

public class Fit{

	private int ndata = 0;
	private boolean mwt;
	private double[] x;
	private double[] y;
	private double[] sig;
	private double a;
	private double b;
	private double siga;
	private double sigb;
	private double chi2;
	private double q;

	private static final double EPS = 2.22E-16;

	public Fit(double[] x, double[] y, double[] sig, boolean mwt) throws IllegalArgumentException{
		this.ndata = x.length;
		if(ndata<2)
			throw new IllegalArgumentException("Less than two x values");
		
		if(y.length<ndata)
			throw new IllegalArgumentException("y.length < x.length");
		
		this.x = x;
		this.y = y;
		if(sig==null || sig.length==0){
			mwt = false;
		}
		// A null or empty sig turns weighting off even when it was requested.
		this.mwt = mwt;
		if(mwt){
			if(sig.length<ndata)
				throw new IllegalArgumentException("sig.length < x.length");
			
			this.sig = sig;
		}
		
		doit();
		
	}

	public Fit(double[] x, double[] y, double[] sig) throws IllegalArgumentException{
		this(x,y,sig,true);
	}

	public Fit(double[] x, double[] y) throws IllegalArgumentException{
		this(x,y,null,false);
		
	}
	
	public double getA(){
		return this.a;
	}

	public double getB(){
		return this.b;
	}

	public double getSiga(){
		return this.siga;
	}

	public double getSigb(){
		return this.sigb;
	}
	
	public double getChi2(){
		return this.chi2;
	}

	public double getQ(){
		return this.q;
	}
	
	public double getP(){
		return 1-this.q;
	}

	void doit() throws IllegalArgumentException{
		int i;
		double ss,sx,sy,st2,t,wt,sxoss;
		
		sx=sy=st2=b=0.0;
		if(mwt){
			ss=0.0;
			for(i=0;i<ndata;i++){
				wt=1.0/SQR(sig[i]);
				ss+=wt;
				sx+=x[i]*wt;
				sy+=y[i]*wt;
			}
		}else{
			for (i=0;i<ndata;i++){
				sx+=x[i];
				sy+=y[i];
			}
			ss=ndata;
		}
		// Example, unweighted: for x = {1,2,3} and y = {2,4,6}, sxoss = 2 and t = -1, 0, 1, so st2
		// = 2, b = 4/2 = 2 and a = (12 - 6·2)/3 = 0.
		sxoss=sx/ss;
		if(mwt){
			for(i=0;i<ndata;i++){
				t=(x[i]-sxoss)/sig[i];
				st2 += t*t;
				b += t*y[i]/sig[i];
			}
		}else{
			for(i=0;i<ndata;i++){
				t=x[i]-sxoss;
				st2 +=t*t;
				b += t*y[i];
			}
		}
		b /= st2;
		a=(sy-sx*b)/ss;
		siga=Math.sqrt((1.0+sx*sx/(ss*st2))/ss);
		sigb=Math.sqrt(1.0/st2);
		chi2=0.0;
		// q keeps this default of 1 for unweighted fits and for weighted fits of exactly two
		// points, so getP then returns 0.
		q=1;
		if(!mwt){
			for(i=0;i<ndata;i++){
				chi2 += SQR(y[i]-a-b*x[i]);
			}
			// Without sig, the residual scatter over n-2 degrees of freedom scales both standard
			// errors.
			double sigdat = Math.sqrt(chi2/(ndata-2));
			siga *= sigdat;
			sigb *= sigdat;
		}else{
			for(i=0;i<ndata;i++){
				chi2 += SQR((y[i]-a-b*x[i])/sig[i]);
			}
			if(ndata>2){
				q=gammq(0.5*(ndata-2),0.5*chi2);
			}
		}
	}
	
	private double SQR(double v){
		return v*v;
	}
	
	private double gammq(double a, double x) throws IllegalArgumentException{
		if(x<0.0) throw new IllegalArgumentException("Invalid arguments, x<0, in routine gammq");
		if(a<=0.0) throw new IllegalArgumentException("Invalid arguments, a<=0, in routine gammq");
		// The series converges quickly for x < a+1, and the continued fraction does so otherwise.
		if(x<a+1.0){
			return 1.0-gser(a,x);
		}else
			return gcf(a,x);
	}

	private double gser(double a, double x) throws IllegalArgumentException{
		int ITMAX = 100;
		int n;
		double sum, del, ap;

		double gln = gammln(a);

		if(x<0.0)
			throw new IllegalArgumentException("x<0 in routine gser");
		if(x==0.0)
			return 0.0;
		else{
			ap=a;
			del=sum=1.0/a;
			for(n=0;n<ITMAX;n++){
				++ap;
				del *= x/ap;
				sum += del;
				// The loop stops once a term is negligible next to the sum, and it throws after
				// 100 terms.
				if(Math.abs(del)<Math.abs(sum)*EPS){
					return sum*Math.exp(-x+a*Math.log(x)-(gln));
				}
			}
			throw new IllegalArgumentException("a too large, ITMAX too small in routine gser");
		}
	}

	private double gcf(double a, double x) throws IllegalArgumentException{
		int ITMAX = 100;
		
		double FPMIN = 2.225520927212822E-308;
		int i;
		double an,b,c,d,del,h,gln;

		gln=gammln(a);
		b=x+1.0-a;
		c=1.0/FPMIN;
		d=1.0/b;
		h=d;
		for(i=1;i<=ITMAX;i++){
			an = -i*(i-a);
			b+=2.0;
			d = an*d+b;
			// Denominators near zero are replaced by FPMIN so the reciprocals stay finite.
			if(Math.abs(d)<FPMIN) d=FPMIN;
			c=b+an/c;
			if(Math.abs(c)<FPMIN) c=FPMIN;
			d=1.0/d;
			del=d*c;
			h*=del;
			if(Math.abs(del-1.0)<=EPS) break;
		}
		if(i>ITMAX) throw new IllegalArgumentException("a too large, ITMAX too small in gcf");
		return Math.exp(-x+a*Math.log(x)-(gln))*h;

	}

	private double gammln(double xx){
		int j;
		double x,tmp,ser;
		
		double[] cof = {
				76.18009172947146,
				-86.50532032941678,
				24.01409824083091,
				-1.231739572450155,
				0.1208650973866179e-2,
				-0.5395239384953e-5
		};
		
		x=xx;
		tmp=x+5.5;
		tmp -= (x+0.5)*Math.log(tmp);
		ser=1.000000000190015;
		
		for(j=0;j<6;j++){
			ser +=cof[j]/++x;
		}
		
		// Returns the natural log of gamma(xx).
		return -tmp+Math.log(2.5066282746310007*ser/xx);
	}
}
