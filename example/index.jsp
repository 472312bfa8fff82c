<%@ taglib prefix="q" uri="urn:no.quaretor.common" %>
<jsp:useBean id="emailUtil" class="no.quaretor.common.beans.util.EmailUtilBean"/>
<html>
<head><link rel="stylesheet" href="<q:url value="/css/main.css"/>"></head>
<body>
<p>The address is ${emailUtil.isEmailSyntaxValid(param.email) ? "valid" : "not valid"}.</p>
<a href="<q:url value="index.jsp?email=a@b.com"/>">Try a@b.com</a>
</body>
</html>
