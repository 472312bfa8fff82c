package no.quaretor.common.jsp.tags.misc;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

/**
 * Utility for converting context-relative URL strings to absolute
 * paths. If the given string <code>value</code> passed in is different
 * from null, and starts with '/', then it is converted by prepending the
 * context path of the current servlet, making it possible to generate
 * such URLs in an easy manner, like {url value="/css/main.css"}.
 */
public class UrlTag extends SimpleTagSupport {
	
	private String value;
	
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public void doTag() throws IOException {
		// A null value prints nothing at all.
		if (value == null) {
			return;
		}
		
		PageContext pageContext = (PageContext) getJspContext();
		HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();
		
		// Only a leading '/' gets the context path, so context "/app" and value "/css/main.css"
		// print "/app/css/main.css"; any other value prints unchanged.
		if (value.startsWith("/")) {
			getJspContext().getOut().print(request.getContextPath() + value);
		} else {
			getJspContext().getOut().print(value);
		}
		
	}	
}
