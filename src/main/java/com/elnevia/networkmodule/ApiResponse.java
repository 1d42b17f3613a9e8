package com.elnevia.networkmodule;

/**
 * Only one of the two fields is expected to be set for a given reply.
 */
public class ApiResponse<T> {

    //response can be either Results or Predictions
    private T results;
    private T predictions;

    T getResults() {
        return results;
    }

    T getPredictions() {
        return predictions;
    }

}
