<?xml version="1.0" encoding="UTF-8"?>
<!-- The QC metrics report (QC_REPORT_XSL): turns the XML that QCMetricReportXMLWriter writes to QC_REPORT_XML
     (config/qcReport.xml) into XSL-FO for PDFUtil: each section's title, its table (the column names as
     the header, one row per value with its colvalue cells in their colours) and its chart images. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:fo="http://www.w3.org/1999/XSL/Format">
	<xsl:param name="versionParam"/>

	<xsl:template match="/">
		<fo:root font-family="Helvetica" font-size="7pt">
			<fo:layout-master-set>
				<fo:simple-page-master master-name="page" page-height="21cm" page-width="29.7cm"
					margin-top="1cm" margin-bottom="1cm" margin-left="1cm" margin-right="1cm">
					<fo:region-body margin-top="1.2cm" margin-bottom="1.2cm"/>
					<fo:region-before extent="1cm"/>
					<fo:region-after extent="1cm"/>
				</fo:simple-page-master>
			</fo:layout-master-set>
			<fo:page-sequence master-reference="page">
				<fo:static-content flow-name="xsl-region-before">
					<fo:block font-weight="bold" font-size="10pt"><xsl:value-of select="*/header/text"/></fo:block>
				</fo:static-content>
				<fo:static-content flow-name="xsl-region-after">
					<fo:block text-align-last="justify"><fo:page-number/><fo:leader leader-pattern="space"/>
						<xsl:value-of select="*/footer/dateValue"/></fo:block>
				</fo:static-content>
				<fo:flow flow-name="xsl-region-body">
					<xsl:apply-templates select="*/sections/section"/>
					<fo:block/>
				</fo:flow>
			</fo:page-sequence>
		</fo:root>
	</xsl:template>

	<xsl:template match="section">
		<fo:block font-weight="bold" font-size="9pt" space-before="6pt" space-after="4pt" keep-with-next="always">
			<xsl:value-of select="title"/>
		</fo:block>
		<xsl:for-each select="*[column]">
			<fo:table table-layout="fixed" width="100%" border="0.5pt solid black">
				<fo:table-header>
					<fo:table-row font-weight="bold">
						<xsl:for-each select="column">
							<fo:table-cell border="0.5pt solid black" padding="1pt">
								<fo:block><xsl:value-of select="name"/></fo:block>
							</fo:table-cell>
						</xsl:for-each>
					</fo:table-row>
				</fo:table-header>
				<fo:table-body>
					<fo:table-row>
						<xsl:for-each select="column">
							<fo:table-cell><fo:block/></fo:table-cell>
						</xsl:for-each>
					</fo:table-row>
					<xsl:for-each select="value">
						<fo:table-row>
							<xsl:for-each select="colvalue">
								<fo:table-cell border="0.5pt solid black" padding="1pt">
									<xsl:if test="@bgcolor">
										<xsl:attribute name="background-color"><xsl:value-of select="@bgcolor"/></xsl:attribute>
									</xsl:if>
									<fo:block wrap-option="wrap"><xsl:value-of select="."/></fo:block>
								</fo:table-cell>
							</xsl:for-each>
						</fo:table-row>
					</xsl:for-each>
				</fo:table-body>
			</fo:table>
		</xsl:for-each>
		<xsl:for-each select=".//imageName[normalize-space() != '']">
			<fo:block text-align="center" space-before="4pt" keep-together.within-page="always">
				<xsl:if test="../name">
					<fo:block font-weight="bold"><xsl:value-of select="../name"/></fo:block>
				</xsl:if>
				<fo:external-graphic src="url('{normalize-space()}')" content-width="scale-to-fit"
					content-height="scale-to-fit" width="100%" max-height="8cm" scaling="uniform"/>
			</fo:block>
		</xsl:for-each>
		<xsl:if test="IsAddPageBreak = 'true' and following-sibling::section">
			<fo:block break-after="page"/>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
