package com.ralvano.function;

import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.data.RunElement;

/**
 * Function implementation called with run element arguments
 */
@FunctionalInterface
interface FunctionExecutor {

    /**
     * Execute function returning single return value
     *
     * @param args function input arguments
     * @param componentRunner runner context
     * @return return value
     * @throws Exception if error occurs
     */
    RunElement execute(RunElement[] args, ComponentRunner componentRunner) throws Exception;
}
