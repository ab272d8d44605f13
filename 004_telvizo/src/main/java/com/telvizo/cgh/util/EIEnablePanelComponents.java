/*
 * Sets the enabled state and tool tip of components inside a JPanel as soon as an instance is
 * constructed. Each constructor hands the panel to the stack-driven
 * enableComponent(Component,...), which pops panels one at a time and passes each to the JPanel
 * overload. That overload changes the panel's direct children and, when recursion is on, pushes
 * nested panels onto the shared panelStack for later rounds, including a panel found inside a
 * scroll pane's viewport. The top panel itself is left unchanged; only what it contains is
 * changed.
 */
package com.telvizo.cgh.util;

import java.awt.Component;
import java.util.Stack;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

 /**
 *    Enables or disables the components of a panel and sets their tool tips.
 *    
 */
public class EIEnablePanelComponents
{
	private JComponent topComponent=null;
	private JComponent componentToToggle=null;
	private boolean recurse=false;
	private boolean enable=false;
	/**
	 * Work list of panels still to visit; it is empty again whenever the Component overload
	 * returns normally.
	 */
	private Stack panelStack=new Stack();
	private final String JSCROLLPANE_CLASS="javax.swing.JScrollPane";
	private final String JVIEWPORT_CLASS="javax.swing.JViewport";
	private final String JPANEL_CLASS="javax.swing.JPanel";
	
	
	
	
	

	
	public EIEnablePanelComponents(JPanel _topComponent,boolean _enable,String tooltip)
	{
		topComponent=_topComponent;
		enable=_enable;
		// topComponent is declared as JComponent, so this call binds to the Component overload
		// that drives the stack, not to the JPanel one.
		enableComponent(topComponent,null,enable,false,tooltip);
		
	}
	
	public EIEnablePanelComponents(JPanel _topComponent,boolean _enable,boolean _recurse,String tooltip)
	{
		topComponent=_topComponent;
		enable=_enable;
		recurse=_recurse;
		
		enableComponent(topComponent,null,enable,recurse,tooltip);
		
	}

	
	public EIEnablePanelComponents(JPanel _topComponent,JComponent _componentToToggle, boolean _enable,String tooltip)
	{
		topComponent=_topComponent;
		componentToToggle=_componentToToggle;
		enable=_enable;
		enableComponent(topComponent,componentToToggle,enable,false,tooltip);
	}
	
	public EIEnablePanelComponents(JPanel _topComponent,JComponent _componentToToggle, boolean _enable,boolean _recurse,String tooltip)
	{
		topComponent=_topComponent;
		componentToToggle=_componentToToggle;
		enable=_enable;
		recurse=_recurse;
		enableComponent(topComponent,componentToToggle,enable,recurse,tooltip);
	}
	
	
	public void enableComponent(Component container,JComponent componentclass,boolean enabled,boolean recurseTree,String tooltip){
		
		panelStack.push(container);
		while(!panelStack.isEmpty()){
			
			JPanel panelFound=(JPanel)panelStack.pop();
			enableComponent(panelFound,componentclass,enabled,recurseTree,tooltip);	
			
		}
		
	}
	
	
	public void enableComponent(JPanel topComponent,JComponent componentclass,boolean enabled,boolean recurseTree,String tooltip){
		// sub panels are pushed on the stack and processed later
		Component JC;
		JPanel jp=topComponent;
		
		int cnCnt=jp.getComponentCount();
		JScrollPane currentScrollPane=null;
		JViewport view=null;
		for(int i=0;i<cnCnt;i++){
		
			JC=jp.getComponent(i);
			
			// if recurseTree then check for sub contianers 
			if(recurseTree){
				if(JC instanceof JPanel)panelStack.push(JC);
				else if(JC instanceof JScrollPane){
					
					currentScrollPane=(JScrollPane)JC;
					// Only a child whose class is exactly JViewport, and inside it a child whose
					// class is exactly JPanel, qualify, because the lookup compares class names. A
					// subclass of JPanel inside the viewport is not pushed.
					Component comp=getComponent(currentScrollPane, JVIEWPORT_CLASS);
					if(comp!=null){
						comp=getComponent((JComponent)comp,JPANEL_CLASS);
						if(comp!=null){
							panelStack.push((JPanel)comp);
						}
						
					}
					
				}
			}
			
			
			if(componentclass==null){
				
				JC.setEnabled(enabled);
				((JComponent)JC).setToolTipText(tooltip);
				
			}
			// when recursing, match the components by class.
			else if(recurseTree){
				
				// With recursion on and a component given, that component serves as a type sample:
				// every child whose runtime class name matches it is changed.
				if(JC.getClass().getName().equals(componentclass.getClass().getName())	){
					
					JC.setEnabled(enabled);
					((JComponent)JC).setToolTipText(tooltip);
					
					
				}
				
			}
			
			// otherwise match the given component itself
			else if(JC.equals(componentclass)){
			
					JC.setEnabled(enabled);
					((JComponent)JC).setToolTipText(tooltip);
					
				
			
			}
			
			
		}	
		
	}
	
	
	private Component getComponent(JComponent ns,String componentName){
		int cnCnt=ns.getComponentCount();
		
		for(int i=0;i<cnCnt;i++){
			
			if(ns.getComponent(i).getClass().getName().equals(componentName)){
			
				return ns.getComponent(i);
			}
			
		}
		
		return null;
	}
	

}
