/*
 * Builds a WSDL document as one string from five passes over the same service list: schema types,
 * messages, port type, binding and service ports. Each service adds elements named after its web
 * end point plus Request and Response. The later sections refer to those names, so every pass must
 * use the same list. Server settings decide which ports appear.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.server.ServerConfig;

import java.util.List;

/**
 * Builds a WSDL document for the given services, or for all
 * configured services if none are given.
 */
public final class WsdlBuilder {

	/**
	 * Builds the WSDL document text.
	 */
	public final String buildWsdl(List<SlpService> services) {
		StringBuilder sb;
		(sb = new StringBuilder())
			.append("<?xml version='1.0' encoding='UTF-8'?><wsdl:definitions ")
			.append("xmlns:wsdl=\"http://schemas.xmlsoap.org/wsdl/\" ")
			.append("xmlns:tns=\"https://vendor.example/io\" ")
			.append("xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\" ")
			.append("name=\"Slurp\" targetNamespace=\"https://vendor.example/io\">")
			.append("<wsdl:types>")
			.append(
				"<schema xmlns=\"http://www.w3.org/2001/XMLSchema\" " + 
				"targetNamespace=\"https://vendor.example/io\" version=\"1.0\">");
		
		// Generate the input and output schemas for each service.
		SlpFieldContainer fieldContainer;
		// A null list falls back to every configured service. An empty list gives a document with
		// no operations.
		if (services == null) {
			services = Slurp.getInstance()
				.getConfig().getServices();
		}
		// The name is set on the object returned by clone(true), not on the service's own
		// container. For example, end point "order" gives the element "orderRequest".
		for (SlpService service : services) {
			// Generate the request schema.
			fieldContainer = (SlpFieldContainer)service.getInputFieldContainer()
				.clone(true);
			fieldContainer.setName(
				service.getWebEndPoint() + "Request"
			);
			// render emits only the element, without an XML declaration or schema wrapper, because
			// the enclosing schema element is opened above.
			sb.append(new SchemaWriter(fieldContainer).render());
			
			// Generate the response schema.
			fieldContainer = (SlpFieldContainer)service.getOutputFieldContainer()
				.clone(true);
			fieldContainer.setName(
				service.getWebEndPoint() + "Response"
			);			
			sb.append(new SchemaWriter(fieldContainer).render());
		}
		sb.append("</schema></wsdl:types>");
		
		// Define messages.
		String webEndPoint;
		for (SlpService service : services) {
			webEndPoint = service.getWebEndPoint();
			// Message parts must name the elements rendered above, for example tns:orderRequest,
			// or the references do not resolve.
			sb.append(
				"<wsdl:message name=\"" + webEndPoint + "Request" + "\">" +
				"<wsdl:part element=\"tns:" + webEndPoint + "Request" + "\" name=\"parameters\">" +
				"</wsdl:part></wsdl:message>");
			sb.append(
				"<wsdl:message name=\"" + webEndPoint + "Response" + "\">" +
				"<wsdl:part element=\"tns:" + webEndPoint + "Response" + "\" name=\"parameters\">" +
				"</wsdl:part></wsdl:message>");
		}
		
		sb.append("<wsdl:portType name=\"Slurp\">");
		for (SlpService service : services) {
			webEndPoint = service.getWebEndPoint();
			// Each operation's input and output point at the messages declared in the previous
			// loop.
			sb.append("<wsdl:operation name=\"" + webEndPoint + "\">");
			sb.append("<wsdl:input message=\"tns:" + webEndPoint + 
				"Request\"" + " name=\"" + webEndPoint + "Request\"/>");
			sb.append("<wsdl:output message=\"tns:" + webEndPoint + 
				"Response\"" + " name=\"" + webEndPoint + "Response\"/>");
			sb.append("</wsdl:operation>");
		}

		sb.append(
			"</wsdl:portType>" + 
			"<wsdl:binding name=\"SlurpBinding\" type=\"tns:Slurp\">");
		sb.append(
			"<soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>");
		for (SlpService service : services) {
			webEndPoint = service.getWebEndPoint();
			sb.append("<wsdl:operation name=\"" + webEndPoint + "\">");
			sb.append("<soap:operation soapAction=\"\" style=\"document\"/>");
			sb.append("<wsdl:input name=\"" + webEndPoint + 
				"Request\"" + "><soap:body use=\"literal\"/></wsdl:input>");
			sb.append("<wsdl:output name=\"" + webEndPoint + 
				"Response\"" + "><soap:body use=\"literal\"/></wsdl:output>");
			sb.append("</wsdl:operation>");
		}
		
		sb.append("</wsdl:binding>");
		
		// Include an HTTP and HTTPS endpoint if enabled.
		sb.append("<wsdl:service name=\"Slurp\">");
		ServerConfig serverConfig;
		// HTTP and HTTPS are checked separately, so the service can have two ports, one port, or
		// none.
		if ((serverConfig = (Slurp.getInstance().getConfig()
				.getServerConfig())).isHttpEnabled()) {
			sb.append("<wsdl:port binding=\"tns:SlurpBinding\" name=\"SlurpImplPort\">");
			sb.append("<soap:address location=\"http://" + 
					SettingsStore.getSoapServiceAddressHttp() + "/soap\"/></wsdl:port>");
		}
		if (serverConfig.isHttpsEnabled()) {
			sb.append("<wsdl:port binding=\"tns:SlurpBinding\" name=\"SlurpImplPortHttps\">");
			sb.append("<soap:address location=\"https://" + 
					SettingsStore.getSoapServiceAddressHttps() + "/soap\"/></wsdl:port>");
		}
		sb.append("</wsdl:service>");
		
		sb.append("</wsdl:definitions>");
		// The assembled single-line text is reformatted, and the formatted result is what the
		// method returns.
		return SlurpUtils.formatXml(sb.toString());
	}
	
}
