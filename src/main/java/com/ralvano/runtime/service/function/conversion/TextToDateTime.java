package com.ralvano.runtime.service.function.conversion;

import com.ralvano.runtime.service.function.ElementFunction;
import com.ralvano.runtime.service.data.RunDateTime;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.support.SlurpUtils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Convert text to date/time.
 */
public class TextToDateTime implements ElementFunction {
    /**
     * Convert a textual representation of a date/time to a date/time.
     *
     * <h3 class="function-parameter">value</h3>
     * <p class="function-description">The text to convert</p>
     * <p class="function-parameter-info">Required parameter</p>
     *
     * <br />
     * <h3 class="function-parameter">pattern</h3>
     * <p class="function-description">The pattern of the text to convert.</p>
     * <p class="function-parameter-info">Optional parameter</p>
     *
     * @param args The argument list
     * @return The element
     */
    @Override
    public final RunElement apply(RunElement[] args) throws Exception {
        String text = ((RunText) args[0]).getValue();
        // The pattern slot must exist, though it may be null.
        RunText pattern = (RunText) args[1];

        try {
            if (pattern == null) {
                // With no pattern, the accepted formats are whatever SlurpUtils.parseDateTime
                // allows.
                return new RunDateTime(SlurpUtils.parseDateTime(text));
            }
            else {
                // Zone symbols are rejected because the result is a LocalDateTime, which has no
                // zone.
                SlurpUtils.checkNoZoneSymbols(pattern.getValue());
                // The pattern must supply both a date and a time. A date-only pattern fails with
                // DateTimeParseException.
                return new RunDateTime(LocalDateTime.parse(text, DateTimeFormatter.ofPattern(pattern.getValue())));
            }
        }
        catch (DateTimeParseException e) {
            // Only parse failures are rewritten here. Pattern errors from ofPattern or
            // checkNoZoneSymbols propagate unchanged.
            throw new Exception("Failed to parse date/time '" + text + "'" +
                    (pattern != null ? " with pattern '" + pattern + "'" : ""));
        }
    }
}
