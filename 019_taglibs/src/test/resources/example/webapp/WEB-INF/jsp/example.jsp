<%@ page contentType="text/html;charset=UTF-8" trimDirectiveWhitespaces="true" %>
<%@ taglib prefix="pv" uri="http://melnoria.co/plantview/tags/general" %>
<%@ taglib prefix="input" uri="http://melnoria.co/plantview/tags/input" %>
<%@ taglib prefix="i18n" uri="http://melnoria.co/plantview/tags/i18n" %>
<%@ taglib prefix="json" uri="http://melnoria.co/plantview/tags/json" %>
<%@ taglib prefix="menu" uri="http://melnoria.co/plantview/tags/menu" %>
<%@ taglib prefix="picture" uri="http://melnoria.co/plantview/tags/picture" %>
<%@ taglib prefix="sa" uri="http://melnoria.co/plantview/tags/smartadmin" %>
<!DOCTYPE html>
<html lang="${i18n:locale()}" dir="${i18n:direction()}">
<head><title><i18n:message code="example.title"/></title></head>
<body>
<header><picture:profile pictureId="7" alt="${user}"/> <sa:language/></header>
<aside><menu:menu/></aside>
<menu:breadcrumb><menu:crumb action="${pageContext.request.contextPath}/example">PlantView</menu:crumb></menu:breadcrumb>

<sa:alert_message/>
<sa:alert type="warning" block="true" header="Maintenance" message="i18n{example.maintenance}"/>

<sa:widget id="wid-plants" color="darken" class="plants">
    <sa:header value="${i18n:msgget('menu.plants')}" icon="fa-industry"/>
    <sa:body>
        <p>${i18n:msgwith('example.greeting', [user, plants.size()])}</p>
        <sa:datatable id="plant-table" items="${plants}" var="plant" data="site">
            <sa:dt_column header="i18n{lbl.name}">${plant.name}</sa:dt_column>
            <sa:dt_column header="Site" icon="map-marker">${plant.site}</sa:dt_column>
            <sa:dt_column header="Delete" authorize="hasRole('ROLE_ADMIN')">delete ${plant.id}</sa:dt_column>
        </sa:datatable>
    </sa:body>
    <sa:footer>
        <sa:icon type="check" fixedWidth="true"/>
        Checked ${i18n:formatDate(start)}: <pv:time_diff from="${start}" to="${end}" range="minutes"/> minutes,
        <pv:time_diff from="${start}" to="${end}" pretty="true"/>
    </sa:footer>
</sa:widget>

<form>
    <input:select name="plant" selected="2" cssClass="form-control">
        <pv:authorize authorize="permitAll()"/>
        <pv:attribute key="data-live-search" value="true"/>
        <input:options items="${plants}" valueProperty="id" labelProperty="name"/>
    </input:select>
    <input type="checkbox" name="active" <input:checked test="${plants.size() > 1}"/>>
</form>

<sa:accordion id="faq">
    <sa:accordion_panel id="what" collapsed="false">
        <sa:panel_header value="What is PlantView?"/>
        <sa:panel_body>It documents industrial plants.</sa:panel_body>
    </sa:accordion_panel>
</sa:accordion>

<sa:popover content="Help" dataOriginalTitle="Tip" dataContent="Pick a plant"/>
<sa:popover hover="false" dataContent="Ask the site"><pv:content>Contact</pv:content></sa:popover>
<sa:tooltip dataPlacement="bottom"><pv:content>Pumps</pv:content></sa:tooltip>
<pv:set var="note" value="Manual: https://melnoria.co/plantview & more"/>
<p class="note"><pv:richtext value="${note}"/></p>
<script>var plants = ${json:toJson(plants)}, site = '${json:jsonPath(json:toJson(plants[1]), "site")}';</script>
</body>
</html>
