package com.telvizo.cgh.algorithm;

import com.telvizo.cgh.exception.CGHException;

import org.apache.log4j.Logger;

/**
 * This is a simple algorithm that will take the mean of a log ratio column.
 */
public class Mean
{
    private static Logger objLogger = Logger.getLogger(Mean.class.getName());

    /**
     * A plain mean per row. Every array must have at least as many rows as the first one. An empty
     * input array throws, and NaN values propagate into the result.
     */
    public float[] combine(Object[] logRatios)
    {
        int numberOfArrays = logRatios.length;
        int numberOfRows = ((float[]) logRatios[0]).length;
        float[] logRatiosCombined = new float[numberOfRows];

        for (int iRow = 0; iRow < numberOfRows; iRow++)
        {
            float sum = 0f;
            for (int iArray = 0; iArray < numberOfArrays; iArray++)
            {
                sum += ((float[]) logRatios[iArray])[iRow];
            }
            // Example: rows 0.2, 0.4 and 0.9 give 1.5 / 3 = 0.5.
            logRatiosCombined[iRow] = sum / numberOfArrays;
        }

        return (logRatiosCombined);
    }

    /**
     * Note: This Mean calculation will result in Float.NaN if the logRatioError is 0.
     * You will need to set the logRatioError for ADPositions that have a 0 value to an appropriate
     * value if needed to avoid the results being Float.NaN
     *
     * @param logRatios the log ratio arrays
     * @param logRatioErrors the log ratio error arrays
     * @return the error-weighted mean for each row
     */
    public float[] combine(Object[] logRatios, Object[] logRatioErrors)
    {
        int numberOfArrays = logRatios.length;

        // A count mismatch between ratios and errors returns an empty result rather than throwing.
        if (logRatios.length != logRatioErrors.length)
        {
            return new float[0];
        }

        // If some of the logRatioErrors have a different array size than their corresponding logRatios
        // Set these lengths to the logRatio array length and a logRatioError value of 1
        // This is so the Mean will combine the non Null values as normal
        for (int iArray = 0; iArray < numberOfArrays; iArray++)
        {
            // When an error array's length differs from its ratio array's, it is replaced in the
            // caller's array by one that matches. Extra values are truncated, and missing rows get
            // error 1, so their ratio has weight 1.
            if (((float[]) logRatios[iArray]).length != ((float[]) logRatioErrors[iArray]).length)
            {
                float[] finalLogRatioErrors = new float[((float[]) logRatios[iArray]).length];
                int numberOfErrorRows = ((float[]) logRatioErrors[iArray]).length;

                int shorterLength = numberOfErrorRows > finalLogRatioErrors.length ? finalLogRatioErrors.length : numberOfErrorRows;
                int iRow = 0;
                for (iRow = 0; iRow < shorterLength; iRow++)
                {
                    finalLogRatioErrors[iRow] = ((float[]) logRatioErrors[iArray])[iRow];
                }

                for (; iRow < finalLogRatioErrors.length; iRow++)
                {
                    finalLogRatioErrors[iRow] = 1f;
                }

                logRatioErrors[iArray] = finalLogRatioErrors;

            }

        }

        int numberOfRows = ((float[]) logRatios[0]).length;
        float logRatioWeightedSum = 0f;
        float inverseErrorSum = 0f;
        float logRatio;
        float logRatioError;

        float[] logRatiosCombined = new float[numberOfRows];

        for (int iRow = 0; iRow < numberOfRows; iRow++)
        {
            logRatioWeightedSum = 0f;
            inverseErrorSum = 0f;
            for (int iArray = 0; iArray < numberOfArrays; iArray++)
            {
                try
                {
                    logRatio = ((float[]) logRatios[iArray])[iRow];
                    logRatioError = ((float[]) logRatioErrors[iArray])[iRow];
                }
                catch (ArrayIndexOutOfBoundsException e)
                {
                    objLogger.fatal(new CGHException(1001, e).toString());
                    objLogger.fatal("iArray=" + iArray + "\tiRow=" + iRow);
                    objLogger.fatal("\tlogRatios length = " + ((float[]) logRatios[iArray]).length
                            + "\t logRatioError length = "
                            + ((float[]) logRatioErrors[iArray]).length);
                    throw e;
                }

                catch (NullPointerException e)
                {
                    objLogger.fatal(new CGHException(1001, e).toString());
                    objLogger.fatal("iArray=" + iArray + "\tiRow=" + iRow);
                    throw e;
                }

                // NaN pairs are skipped. An error of 0 gives infinite weights, and the result
                // becomes NaN.
                if (!(Double.isNaN(logRatio) || Double.isNaN(logRatioError)))
                {
                    logRatioWeightedSum += logRatio / (Math.pow(logRatioError, 2));
                    inverseErrorSum += (1.0 / (Math.pow(logRatioError, 2)));
                }

            }

            if (inverseErrorSum != 0)
            {
                // An inverse-variance weighted mean. For example, ratios 1 and 3 with errors 1 and
                // 2 give (1 + 0.75) / (1 + 0.25) = 1.4.
                logRatiosCombined[iRow] = logRatioWeightedSum / inverseErrorSum;
            }
            else
            {
                // NaN means no usable pair existed for this row.
                logRatiosCombined[iRow] = Float.NaN;
            }
        }

        return (logRatiosCombined);
    }

    public double combine(double[] log2RatioValues)
    {
        double arithmeticMean = 0;

        if (log2RatioValues.length == 0)
        {
            // An empty input yields 0, not NaN.
            return 0;
        }

        for (int i = 0; i < log2RatioValues.length; i++)
        {
            arithmeticMean += log2RatioValues[i];
        }

        arithmeticMean /= log2RatioValues.length;

        return arithmeticMean;
    }
}
