<%@ taglib prefix="pv" uri="http://melnoria.co/plantview/tags/general" %>
<pv:set var="plant" value="Pump station" scope="galaxy"/>
