/*
 * Abstract base bound to the Flow XML type, giving every flow a required toComponentId attribute.
 * @XmlSeeAlso pulls SlpDataFlow and SlpControlFlow into any JAXB context that includes Flow, so
 * those subtypes can be read and written where a Flow is expected.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Flow")
@XmlSeeAlso({
        SlpDataFlow.class,
        SlpControlFlow.class
})
public abstract class Flow implements Serializable {

    private static final long serialVersionUID = 1L;

    // A primitive long, so it is 0 until set.
    @XmlAttribute(name = "toComponentId", required = true)
    protected long toComponentId;

    public long getToComponentId() {
        return toComponentId;
    }

    public void setToComponentId(long value) {
        this.toComponentId = value;
    }

}
